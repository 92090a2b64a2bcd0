/*
 * Response bean for one admission certificate, as returned by
 * PatientArchiveInfoService.getPatientIPFstInfo for an outpatient number. The tests expect the
 * newest certificate for that number, and null data rather than an error when none exists.
 */
package np.edc.transfer.api.patient.dto.resp;

import java.time.LocalDateTime;

/**
 * 患者入院证信息 Response DTO
 */
public class PatientIPFstInfoRespDTO {

    /** 入院证ID */
    private String approvedXh;
    /** 门诊号 */
    private String patId;
    /** 患者姓名 */
    private String patientName;
    /** 性别 */
    private String sex;
    /** 年龄 */
    private String age;
    /** 主管医生 */
    private String staffName;
    /** 主管医生工号 */
    private String staffId;
    /** 诊断名 */
    private String diagnosis;
    /** 修改时间 */
    private LocalDateTime approvedTime;

    /**
     * Carries the same identifier as approvedXh in PatientIPFstInfoReqVO, the request that
     * approves a certificate.
     */
    public String getApprovedXh() {
        return approvedXh;
    }

    public void setApprovedXh(String approvedXh) {
        this.approvedXh = approvedXh;
    }

    public String getPatId() {
        return patId;
    }

    public void setPatId(String patId) {
        this.patId = patId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Age is a string, so it must be parsed before any numeric comparison.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    /**
     * No zone is attached; in the JSON reply it appears as ISO text with date and time joined by
     * T, the form the certificate test checks.
     */
    public LocalDateTime getApprovedTime() {
        return approvedTime;
    }

    public void setApprovedTime(LocalDateTime approvedTime) {
        this.approvedTime = approvedTime;
    }
}
