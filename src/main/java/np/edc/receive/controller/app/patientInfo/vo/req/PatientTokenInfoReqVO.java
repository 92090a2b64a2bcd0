package np.edc.receive.controller.app.patientInfo.vo.req;

/**
 * 互联网医院 token Request VO
 */
public class PatientTokenInfoReqVO {

    /** 互联网医院用户 token */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
