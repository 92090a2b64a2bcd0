/*
 * Bean for one BMI result sync: thirdId names the patient in the other system and healthStatus is
 * the value to record, the same pair the system-server savePatientTag call takes.
 */
package np.module.base.api.patient.dto.req;

/**
 * 减重 BMI 结果同步 Request DTO
 */
public class PatientWeightReqDTO {

    /** 第三方患者标识 */
    private String thirdId;
    /** 健康状态 */
    private String healthStatus;

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(String healthStatus) {
        this.healthStatus = healthStatus;
    }
}
