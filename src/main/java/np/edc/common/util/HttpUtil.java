/*
 * Wraps one shared Apache HttpClient, built once in the static initializer over a pooled
 * connection manager, for GET, form POST and JSON POST calls, and also reads a local file into a
 * string. Each request method sets the shared timeout config on its request, executes it, reads
 * the body only on status 200, and then closes the response. doJsonPost also resolves relative
 * paths against APP_URL and logs the body of non-200 replies. If TLS setup fails in the static
 * block, the exception is only printed and client and requestConfig stay null.
 */
package np.edc.common.util;

import cn.hutool.core.util.StrUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpUtil {
    private static final Logger log = LoggerFactory.getLogger(HttpUtil.class);
    /**
     * Set only by the static block and shared by every request method, so all calls draw from the
     * same connection pool.
     */
    public  static CloseableHttpClient client;
    /**
     * Built in the static block from the three timeouts below. It is not a client default, so each
     * request method applies it to its own request.
     */
    public  static RequestConfig requestConfig;
    public  static final String ENCODE = "UTF-8";
    /**
     * 请求配置
     */
    public  static int CONNECTION_TIME_OUT = 5000;
    /**
     * Like the other two timeouts, this is in milliseconds. It is read only when the static block
     * builds requestConfig, so reassigning these public fields later has no effect.
     */
    public  static int SOCKET_TIME_OUT =  5000;
    public  static int CONNECTION_REQUEST_TIME_OUT = 5000;

    /** 互联网医院用户服务地址，系统属性 edc.app-url */
    public static final String APP_URL = System.getProperty("edc.app-url", "http://203.0.113.10:28081");

    static {
        SSLContext ctx = null;
        try {
            long t1 = System.currentTimeMillis();
            System.out.println("初始化SmsHttpUtils中静态代码块开始 ======>");
            // The https socket factory registered below needs this TLS context.
            ctx = SSLContext.getInstance("TLS");
            // 使用默认的证书校验
            ctx.init(null, null, null);

            // Maps each URL scheme to its socket factory: plain sockets for http, and sockets
            // built from ctx for https.
            Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create()
                    .register("http", PlainConnectionSocketFactory.INSTANCE)
                    .register("https", new SSLConnectionSocketFactory(ctx))
                    .build();

            PoolingHttpClientConnectionManager connMgr =new PoolingHttpClientConnectionManager(socketFactoryRegistry);
            // The pool allows up to 1000 open connections in total and up to 500 to any one route.
            connMgr.setMaxTotal(1000);
            connMgr.setDefaultMaxPerRoute(500);

            HttpClients.custom().setConnectionManager(connMgr);

            // 配置请求的超时设置
            requestConfig = RequestConfig.custom()
                    .setConnectionRequestTimeout(CONNECTION_REQUEST_TIME_OUT)
                    .setSocketTimeout(SOCKET_TIME_OUT)
                    .setConnectTimeout(CONNECTION_TIME_OUT)
                    .build();

            client = HttpClients.custom().setConnectionManager(connMgr)
                    .build();
            long t2 = System.currentTimeMillis();
            System.out.println("初始化SmsHttpUtils中静态代码块完成,总共耗时："+(t2-t1)+"ms <======");

        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // Initialization does not rethrow, so the class still loads with client and
            // requestConfig left null.
            e.printStackTrace();
            System.out.println("初始化SmsHttpUtils中静态代码块发生异常：异常信息："+e.getMessage()+"<======");
        }
    }
    /**
     * 读本地文件
     */
    public static final String doReadStr(String filename) throws FileNotFoundException {
         // readLine strips line endings and nothing is added back, so a file with lines "a" and
         // "b" returns "ab". The file is decoded with the platform default charset.
         String str ="";
        // A missing file throws FileNotFoundException here, before the try. Later read errors are
        // only printed, and the text read so far is returned.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
        try {
            String tempString = null;

            while ((tempString = reader.readLine()) != null) {
                str +=tempString;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return str;
    }
    /**
     * get的请求
     */
    public static String doGet(String url, String charset) throws IOException{
        // A null or blank charset falls back to UTF-8. The charset is used to decode the response
        // body.
        if(StrUtil.isBlank(charset)) {
            charset = ENCODE;
        }
        String result="";
        HttpGet httpGet =new HttpGet(url);
        httpGet.setConfig(requestConfig);
        CloseableHttpResponse response = client.execute(httpGet);
        int statusCode = response.getStatusLine().getStatusCode();
        // Any status other than 200 skips the body and returns "".
        if (statusCode == HttpStatus.SC_OK) {
            //接收参数
            HttpEntity entity = response.getEntity();
            if (entity !=null) {
                result = EntityUtils.toString(entity, charset);
            }
            // Consuming the entity finishes reading it, so the connection can go back to the pool.
            EntityUtils.consume(entity);
            httpGet.abort();
        }
        if(response !=null){
            response.close();
        }
        return result;
    }

    /**
     * post请求
     */
    public static String doPost(String url, Map<String, String>params, String charset) throws ClientProtocolException, IOException{
        String result="";
        if(StrUtil.isBlank(charset)) {
            charset = ENCODE;
        }
        HttpPost httpPost = new HttpPost(url);
        httpPost.setConfig(requestConfig);
        // Null params produce an empty form body rather than an error.
        List<BasicNameValuePair> parameter = new ArrayList<>();
        if(params!=null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                parameter.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            }
        }
        // The same charset encodes the form fields here and decodes the response body later.
        httpPost.setEntity(new UrlEncodedFormEntity(parameter, charset));
        httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
        httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/535.1 (KHTML, like Gecko) Chrome/14.0.835.163 Safari/535.1");

        //执行请求
        CloseableHttpResponse response = client.execute(httpPost);
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == HttpStatus.SC_OK) {
            //接收参数
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                result = EntityUtils.toString(entity, charset);
            }
            EntityUtils.consume(entity);
            httpPost.abort();
        }
        if(response !=null){
            response.close();
        }
        return result;
    }
    /**
     * json data for the post
     */
    public static String doJsonPost(String url,String data,String charset) throws ClientProtocolException, IOException{
        // Starts as null, so a non-200 reply returns null here, while doGet and doPost return "".
        String result=null;
        if(StrUtil.isBlank(charset)) {
            charset = ENCODE;
        }
        // 自动补齐为完整 URL
        String finalUrl = (url.startsWith("http://") || url.startsWith("https://")) ? url : (APP_URL + url);
        HttpPost httppost = new HttpPost(finalUrl);
        httppost.setConfig(requestConfig);
        httppost.setHeader("Accept", "application/json");
        httppost.setHeader("Content-type", "application/json");
        httppost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/535.1 (KHTML, like Gecko) Chrome/14.0.835.163 Safari/535.1");
        httppost.setEntity(new StringEntity(data, charset));

        // 记录请求耗时 / HTTP 状态码 / 非 200 响应体
        long t1 = System.currentTimeMillis();
        CloseableHttpResponse response = client.execute(httppost);
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == HttpStatus.SC_OK) {
            //接收参数
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                result = EntityUtils.toString(entity, charset);
            }
            EntityUtils.consume(entity);
            httppost.abort();
        } else {
            // 非 200：把响应体也打出来
            HttpEntity entity = response.getEntity();
            // The body is read only so that it can be logged. The method's result stays null.
            String body = entity == null ? "" : EntityUtils.toString(entity, charset);
            log.warn("[doJsonPost][非 200 响应] url={} status={} cost={}ms body={}",
                    finalUrl, statusCode, System.currentTimeMillis() - t1, body);
            EntityUtils.consume(entity);
            httppost.abort();
        }
        if(response !=null){
            response.close();
        }
        return result;
    }
}
