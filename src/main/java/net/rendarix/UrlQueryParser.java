/*
 * Splits a URL's raw query on '&' and '=' into a map. A null URL or an empty query gives an empty
 * map, and values are not URL-decoded.
 */
package net.rendarix;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UrlQueryParser {
    public static Map<String, String> parseQuery(URL url) {
        Map<String, String> map = new HashMap<>();
        if (url != null) {
            String query = url.getQuery();
            if (query != null && !query.isEmpty()) {
                String[] split = query.split("&");
                for (String pair : split) {
                    String key;
                    String value;
                    int indexOf = pair.indexOf("=");
                    if (indexOf > 0) {
                        key = pair.substring(0, indexOf);
                    } else {
                        key = pair;
                    }
                    // The value is null when there is no '=', when '=' comes first, or when
                    // nothing follows it. For example, "a=1&b&=c&d=" gives a→1, b→null, "=c"→null
                    // and d→null. A repeated key keeps its last value.
                    if (indexOf <= 0 || pair.length() <= indexOf + 1) {
                        value = null;
                    } else {
                        value = pair.substring(indexOf + 1);
                    }
                    map.put(key, value);
                }
            }
        }
        return map;
    }
}
