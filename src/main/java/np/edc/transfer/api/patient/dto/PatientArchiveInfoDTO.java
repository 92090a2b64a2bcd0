/*
 * One name and value pair from a patient's archive; an archive comes back as a list of these, one
 * per item, in a fixed order.
 */
package np.edc.transfer.api.patient.dto;

/**
 * 患者档案信息项
 */
public class PatientArchiveInfoDTO {

    /** 项目名称 */
    private String name;
    /** 项目值 */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
