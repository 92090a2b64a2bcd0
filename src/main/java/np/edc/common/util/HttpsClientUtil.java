/*
 * Wraps an XML argument in a SOAP 1.1 envelope and posts it to the ESB. It returns the response
 * body on HTTP 200 and an empty string on any other status or on an I/O error, so callers can tell
 * those failures apart only from the log.
 */
package np.edc.common.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 调用 HIS ESB 的 WebService 接口，共用 HttpUtil 的连接池与超时配置
 */
public class HttpsClientUtil {
    private static final Logger log = LoggerFactory.getLogger(HttpsClientUtil.class);

    /** ESB 地址，系统属性 edc.esb-url */
    public static final String ESB_URL = System.getProperty("edc.esb-url", "http://his-esb");

    /**
     * 以 SOAP 调用 ESB 的 WebService 方法 method，xml 为方法的参数；失败时返回空串
     */
    public static String doPostStrXml(String url, String xml, String method) {
        // The method name becomes the element that wraps xml inside the Body, and neither is
        // escaped, so xml must already be well-formed markup: method getInfo with xml <id>1</id>
        // gives <getInfo><id>1</id></getInfo>.
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<" + method + ">" + xml + "</" + method + ">"
                + "</soapenv:Body></soapenv:Envelope>";
        // url is joined straight onto ESB_URL, so with the default base it must start with a slash
        // to form a valid address.
        HttpPost httpPost = new HttpPost(ESB_URL + url);
        httpPost.setConfig(HttpUtil.requestConfig);
        httpPost.setHeader("SOAPAction", method);
        httpPost.setEntity(new StringEntity(envelope, ContentType.create("text/xml", StandardCharsets.UTF_8)));
        // The body is read before the status check so that a non-200 body can be logged, and
        // try-with-resources closes the response after that read.
        try (CloseableHttpResponse response = HttpUtil.client.execute(httpPost)) {
            int statusCode = response.getStatusLine().getStatusCode();
            String body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            if (statusCode == HttpStatus.SC_OK) {
                return body;
            }
            log.warn("[doPostStrXml][非 200 响应] method={} status={} body={}", method, statusCode, body);
        } catch (IOException e) {
            log.error("[doPostStrXml][调用异常] method={}", method, e);
        }
        return "";
    }
}
