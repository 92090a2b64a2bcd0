/*
 * Null-safe emptiness checks: null and "" count as empty, but a blank string such as " " does not.
 */
package np.framework.common.util.string;

/**
 * 字符串工具类
 */
public class StrUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
