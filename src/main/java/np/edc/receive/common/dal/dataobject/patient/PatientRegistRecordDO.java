/*
 * Entity for patient_regist_record with a database-generated id. PatientRegisterRecordServiceImpl
 * finds rows by idNumber, and PatientRegistRecordMapper updates their status by registNo.
 */
package np.edc.receive.common.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

/**
 * 患者挂号记录 DO
 */
@TableName("patient_regist_record")
public class PatientRegistRecordDO {

    /** 编号 */
    @TableId(type = IdType.AUTO)
    private Long id;
    /** 身份证号 */
    private String idNumber;
    /** 挂号单号 */
    private String registNo;
    /** 挂号状态 */
    private String registStatus;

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

    /**
     * registNo is the column that status updates match on, so if several rows share a number, one
     * update changes all of them.
     */
    public String getRegistNo() {
        return registNo;
    }

    public void setRegistNo(String registNo) {
        this.registNo = registNo;
    }

    public String getRegistStatus() {
        return registStatus;
    }

    public void setRegistStatus(String registStatus) {
        this.registStatus = registStatus;
    }
}
