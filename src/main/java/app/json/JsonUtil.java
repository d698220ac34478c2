package app.json;

/**
 * @Description json解析工具类
 */
public class JsonUtil {

    /**
     * 将Java对象对象转换成json字符串
     *
     * @param obj 将要被转换成json对象的Java对象，你所要去解析成json字符串的Java对象
     * @return 解析后的json字符串，将某个遵守JavaBean 规范的Java对象转化成json字符串
     */
    public static String toJson(Object obj) {

        // Delegates to the shared JsonSerializer; null input returns "".
        return JsonSerializer.getInstance().toJsonString(obj);
    }
}
