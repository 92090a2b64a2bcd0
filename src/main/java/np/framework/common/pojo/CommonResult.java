/*
 * Generic envelope for API replies, built through two static factories: success sets code 0, the
 * data and an empty message, while error sets the given code and message and leaves data null.
 */
package np.framework.common.pojo;

/**
 * 通用返回：code 为 0 表示成功
 */
public class CommonResult<T> {

    private Integer code;
    private T data;
    private String msg;

    public static <T> CommonResult<T> success(T data) {
        CommonResult<T> result = new CommonResult<>();
        result.code = 0;
        result.data = data;
        result.msg = "";
        return result;
    }

    /**
     * Callers judge success by code alone, so the code passed here has to be nonzero for the reply
     * to read as an error.
     */
    public static <T> CommonResult<T> error(Integer code, String msg) {
        CommonResult<T> result = new CommonResult<>();
        result.code = code;
        result.msg = msg;
        return result;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
