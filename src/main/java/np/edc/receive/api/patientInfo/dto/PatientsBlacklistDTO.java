/*
 * Plain bean holding one patient id, with its getter and setter.
 */
package np.edc.receive.api.patientInfo.dto;

/**
 * 屏蔽推送的患者
 */
public class PatientsBlacklistDTO {

    /** 患者ID */
    private String patientId;

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
