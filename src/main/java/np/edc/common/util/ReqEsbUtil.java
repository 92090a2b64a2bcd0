/*
 * Parses a response string with dom4j and recursively collects elements that hold only text into a
 * HashMap, so nesting and order are lost and callers look values up by name alone.
 */
package np.edc.common.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 解析 ESB WebService 的响应
 */
public class ReqEsbUtil {

    /**
     * 响应中每个只含文本的元素，按元素名放入 Map；ignorePrefix 为 true 时用不带命名空间前缀的名字。
     * 空响应得到空 Map。
     */
    public static Map<String, Object> populateResponseOgnlMap(String body, boolean ignorePrefix) throws DocumentException {
        Map<String, Object> map = new HashMap<>();
        if (StringUtils.isNotEmpty(body)) {
            put(DocumentHelper.parseText(body).getRootElement(), ignorePrefix, map);
        }
        return map;
    }

    /**
     * Walks the tree depth-first in document order, root included, so a later element with the
     * same key overwrites an earlier one: two <id> elements under different parents leave the last
     * one's text.
     */
    private static void put(Element element, boolean ignorePrefix, Map<String, Object> map) {
        if (element.isTextOnly()) {
            map.put(ignorePrefix ? element.getName() : element.getQualifiedName(), element.getText());
        }
        element.elements().forEach(child -> put(child, ignorePrefix, map));
    }
}
