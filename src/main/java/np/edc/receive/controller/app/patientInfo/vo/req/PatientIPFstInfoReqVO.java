/*
 * Request bean for approving an admission certificate. It binds from JSON such as
 * {"approvedXh":"201","approvedFlag":"1","staffId":"D02"}, as the approval test sends, and all
 * three values stay strings, the flag included.
 */
package np.edc.receive.controller.app.patientInfo.vo.req;

/**
 * 患者入院证审核 Request VO
 */
public class PatientIPFstInfoReqVO {

    /** 入院证ID */
    private String approvedXh;
    /** 审核标志 */
    private String approvedFlag;
    /** 操作员工号 */
    private String staffId;

    public String getApprovedXh() {
        return approvedXh;
    }

    public void setApprovedXh(String approvedXh) {
        this.approvedXh = approvedXh;
    }

    public String getApprovedFlag() {
        return approvedFlag;
    }

    public void setApprovedFlag(String approvedFlag) {
        this.approvedFlag = approvedFlag;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }
}
