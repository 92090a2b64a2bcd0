/*
 * MyBatis Plus entity for patient_in_hosp_record, holding one row per in-hospital stay as pulled
 * from HIS. PatientInfoManager fills it from HIS messages and matches stored rows by inHospNo, so
 * that column acts as the working key while id stays the database-generated primary key.
 */
package np.edc.receive.common.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import java.time.LocalDateTime;

/**
 * 在院患者记录 DO
 */
@TableName("patient_in_hosp_record")
public class PatientInHospRecordDO {

    /** 编号 */
    @TableId(type = IdType.AUTO)
    private Long id;
    /** 身份证号 */
    private String idNumber;
    /** 住院索引号 */
    private String inHospIndexNo;
    /** 住院号 */
    private String inHospNo;
    /** 记录状态：0 新增，1 已关联，2 已删除 */
    private String status;
    /** 患者在院状态：1 在院 */
    private String patStatusCode;
    /** 病区编码 */
    private String wardCode;
    /** 关联的患者ID */
    private String patientId;
    /** 入院时间 */
    private LocalDateTime admitDate;

    /**
     * id is null until insert, when MyBatis Plus writes the generated key back; updateById needs
     * it, which is why the sync copies it from the matched row.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getInHospIndexNo() {
        return inHospIndexNo;
    }

    public void setInHospIndexNo(String inHospIndexNo) {
        this.inHospIndexNo = inHospIndexNo;
    }

    public String getInHospNo() {
        return inHospNo;
    }

    public void setInHospNo(String inHospNo) {
        this.inHospNo = inHospNo;
    }

    /**
     * The HIS sync never sets status on an update, and the stored value survives such an update,
     * so a null here is skipped rather than written.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPatStatusCode() {
        return patStatusCode;
    }

    public void setPatStatusCode(String patStatusCode) {
        this.patStatusCode = patStatusCode;
    }

    public String getWardCode() {
        return wardCode;
    }

    public void setWardCode(String wardCode) {
        this.wardCode = wardCode;
    }

    /**
     * toRecord never sets this, so, like status, it keeps its stored value when the sync updates a
     * row.
     */
    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /**
     * Parsed from HIS text in yyyy-MM-dd HH:mm:ss form; LocalDateTime carries no time zone, so the
     * value is stored exactly as that wall-clock time.
     */
    public LocalDateTime getAdmitDate() {
        return admitDate;
    }

    public void setAdmitDate(LocalDateTime admitDate) {
        this.admitDate = admitDate;
    }
}
