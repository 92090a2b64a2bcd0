/*
 * Sends an XML request envelope through QueueUtil.putAndGet with retries, and writes or reads
 * local files as strings. doPostStrXml builds the envelope once from the interface code and the
 * msgInfo parameter, then makes at most three attempts with a three-second sleep between them. Odd
 * replies and thrown exceptions advance the same attempt counter. The outcome is an accepted
 * reply, "" after repeated odd replies, or the last exception.
 */
package np.edc.common.util;

import com.healink.trust.sdk.queue.QueueUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpsQueueUtil {
    private static final Logger log = LoggerFactory.getLogger(HttpsQueueUtil.class);

    /** 最大重试次数（不含首次请求） */
    private static final int MAX_RETRY_TIMES = 2;
    /** 每次重试间隔（毫秒） */
    private static final long RETRY_INTERVAL_MS = 3000L;

    /**
     * 通过消息队列 putAndGet 发送请求，失败或返回内容异常时重试
     */
    public static String doPostStrXml(String interfaceCode, Map<String, String> paramMap) throws Exception {
    	// %1$s is the interface code and fills both Fid elements. %2$s is paramMap's msgInfo
    	// entry, inserted as raw text, so it must already be XML. A missing entry becomes the text
    	// "null".
    	String reqMessage = String.format("<ESBEntry>\n" +
                "    <AccessControl>\n" +
                "        <UserName>AQJR</UserName>\n" +
                "        <Password>CHANGE_ME</Password>\n" +
                "        <SysFlag>1</SysFlag>\n" +
                "        <Fid>%1$s</Fid>\n" +
                "    </AccessControl>\n" +
                "    <MessageHeader>\n" +
                "        <Fid>%1$s</Fid>\n" +
                "        <SourceSysCode>S38</SourceSysCode>\n" +
                "        <TargetSysCode>S00</TargetSysCode>\n" +
                "    </MessageHeader>\n" +
                "    <RequestOption>\n" +
                "        <triggerData>0</triggerData>\n" +
                "        <dataAmount>500</dataAmount>\n" +
                "    </RequestOption>\n" +
                "    %2$s" +
                "    <GroupInfo flag=\"0\">\n" +
                "        <AS ID=\"\" linkField=\"\"/>\n" +
                "    </GroupInfo>\n" +
                "</ESBEntry>\n", interfaceCode, paramMap.get("msgInfo"));

        String result = "";
        int attempt = 0;
        Exception lastException = null;

        // Attempt values 0, 1 and 2 allow one first call plus MAX_RETRY_TIMES retries.
        while (attempt <= MAX_RETRY_TIMES) {
            try {
                result = QueueUtil.putAndGet(interfaceCode, reqMessage, 30);
                // 如果返回内容存在异常则重试
                if (result == null || result.isEmpty() || result.contains("<ESBEntry>")) {
                    return result;
                }
                log.warn("HIS请求返回异常内容（第 {} 次尝试），入参：{}", attempt + 1, interfaceCode);
                // 如果内容异常且还有重试机会，则进入重试逻辑
                if (attempt < MAX_RETRY_TIMES) {
                    attempt++;
                    log.info("{} 毫秒后进行第 {} 次重试...", RETRY_INTERVAL_MS, attempt);
                    // An interrupt during this sleep is not caught separately. The outer catch
                    // records it as a failure and counts it as an attempt.
                    Thread.sleep(RETRY_INTERVAL_MS);
                } else {
                    log.error("HIS请求返回异常内容，已达到最大重试次数 {} 次，放弃，入参：{}", MAX_RETRY_TIMES, interfaceCode);
                    // Odd replies end with "" rather than an exception, even on the last attempt.
                    return "";
                }
            } catch (Exception e) {
                lastException = e;
                // Failures and odd replies share this counter. For example, one odd reply followed
                // by two exceptions moves attempt to 1, 2 and then 3, so the loop ends and the
                // exception is thrown.
                attempt++;

                if (attempt <= MAX_RETRY_TIMES) {
                    log.warn("HIS请求失败（第 {} 次尝试），接口编号：{}, 入参：{}，错误：{}，{} 毫秒后重试...",
                            attempt, interfaceCode, reqMessage, e.getMessage(), RETRY_INTERVAL_MS);

                    try {
                        Thread.sleep(RETRY_INTERVAL_MS);
                    } catch (InterruptedException ie) {
                        // Restores the interrupt flag and stops retrying, so the method throws the
                        // last failure.
                        Thread.currentThread().interrupt();
                        log.error("重试等待被中断，入参：{}", interfaceCode);
                        break;
                    }
                } else {
                    log.error("HIS请求失败，已达到最大重试次数 {} 次，放弃，接口编号：{}, 入参：{}，错误信息: {}",
                            MAX_RETRY_TIMES, interfaceCode, reqMessage, e.getMessage());
                }
            }
        }

        // Reached only through the catch branch, either by the counter running out or by the
        // break, so lastException has always been set by then.
        throw lastException;
    }

    /**
     * 写本地文件
     */
    public static final void doWriteStrXml(String filename, String writestr) throws IOException {
        // Opening the stream creates the file or truncates an existing one. The writer below uses
        // the platform default charset.
        FileOutputStream fos = new FileOutputStream(filename);
        try {
            // 创建转换流对象、高效缓冲字符输出流对象，用完释放资源
            try (OutputStreamWriter osw = new OutputStreamWriter(fos);
                 BufferedWriter bw = new BufferedWriter(osw)) {
                // 写字符串数据
                bw.write(writestr);
                // 刷新缓冲区
                bw.flush();
            }
        } catch (Throwable e) {
            // Any failure is logged and rethrown unchanged.
            log.error("file save error: ", e);
            throw e;
        } finally {
            // The try-with-resources block has already closed this stream through the writers, so
            // closing it again here has no further effect.
            fos.close();
        }
    }

    /**
     * 读本地文件
     */
    public static final String doReadStrXml(String filename) throws FileNotFoundException {
        // Works the same way as HttpUtil.doReadStr: lines are joined with no separator, a missing
        // file throws, and other read errors are printed, returning what has been read so far.
        String str = "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
        try {
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                str += tempString;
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
}
