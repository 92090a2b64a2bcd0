/*
 * Pairs a numeric tag id with its display name, as a plain bean with no validation.
 */
package np.module.base.api.tag.dto;

/**
 * 标签库记录
 */
public class TagLibRecordDTO {

    /** 标签编号 */
    private Long id;
    /** 标签名称 */
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
