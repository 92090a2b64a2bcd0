/*
 * Parses text into a LocalDateTime with the given pattern; null text or a mismatched format throws
 * instead of returning null.
 */
package np.framework.common.util.date;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 时间工具类
 */
public class DateUtils {

    public static LocalDateTime parseDate(String text, String pattern) {
        return LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern));
    }
}
