/*
 * Response bean for a patient user looked up by internet-hospital token;
 * PatientArchiveInfoService.syncPatientUserInfoByIhs returns a list of these. All five fields, sex
 * included, are plain strings, and no set of allowed values is enforced here.
 */
package np.edc.receive.controller.app.patientInfo.vo.resp;

/**
 * 互联网医院患者用户 Response VO
 */
public class PatientTokenInfoRespVO {

    /** 用户ID */
    private String userId;
    /** 姓名 */
    private String name;
    /** 身份证号 */
    private String idCard;
    /** 手机号 */
    private String phone;
    /** 性别 */
    private String sex;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
