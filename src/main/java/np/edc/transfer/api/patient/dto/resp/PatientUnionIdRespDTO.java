/*
 * Response bean for one patient linked to a contact, returned in a list by the getPatientById
 * endpoints, so one id can map to several patients. Every field is a string: birthday is not a
 * date type, and gender, cardType and relationship are free text with no fixed values here.
 */
package np.edc.transfer.api.patient.dto.resp;

/**
 * 微信联系人的患者 Response DTO
 */
public class PatientUnionIdRespDTO {

    /** 姓名 */
    private String name;
    /** 身份证号 */
    private String idCard;
    /** 出生日期 */
    private String birthday;
    /** 性别 */
    private String gender;
    /** 手机号 */
    private String phone;
    /** 证件类型 */
    private String cardType;
    /** 与联系人关系 */
    private String relationship;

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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }
}
