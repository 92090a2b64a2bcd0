/*
 * Bean for one registration-status update: PatientRegistRecordMapper.updateBatchRegistStatus
 * matches rows by registNo and writes registStatus into them.
 */
package np.edc.receive.api.patientInfo.dto.req;

/**
 * 挂号状态同步 Request DTO
 */
public class PatientInfoRegisterStatusReqDTO {

    /** 挂号单号 */
    private String registNo;
    /** 挂号状态 */
    private String registStatus;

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
