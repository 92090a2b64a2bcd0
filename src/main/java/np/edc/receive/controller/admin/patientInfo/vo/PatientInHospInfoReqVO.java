/*
 * Holds one ward code and a time window, all as strings; PatientInfoManager copies all three
 * unchanged into the WardCode, StartDate and EndDate elements of the HIS request, so no format
 * check happens here.
 */
package np.edc.receive.controller.admin.patientInfo.vo;

/**
 * 在院患者同步 Request VO
 */
public class PatientInHospInfoReqVO {

    /** 开始时间 yyyy-MM-dd HH:mm:ss */
    private String startDate;
    /** 结束时间 yyyy-MM-dd HH:mm:ss */
    private String endDate;
    /** 病区编码 */
    private String code;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
