/*
 * Checks that XML text written to a file by HttpsQueueUtil reads back identically through both
 * HttpsQueueUtil and HttpUtil, with line breaks dropped.
 */
package np.edc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import np.edc.common.util.HttpUtil;
import np.edc.common.util.HttpsQueueUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalFileTest {

    @Test
    void writtenFileReadsBackWithBothReaders(@TempDir File dir) throws Exception {
        // JUnit supplies a fresh temporary directory and removes it afterwards, so the test needs
        // no cleanup.
        String file = new File(dir, "msg.xml").getPath();
        HttpsQueueUtil.doWriteStrXml(file, "<a>\n<b>1</b>\n</a>");
        // lines are joined without separators
        assertEquals("<a><b>1</b></a>", HttpsQueueUtil.doReadStrXml(file));
        assertEquals("<a><b>1</b></a>", HttpUtil.doReadStr(file));
    }
}
