/*
 * Copies a string map into a new HashMap and passes each non-empty value through a regex
 * replacement. Null input gives null, and entries with null keys are dropped. If one entry fails,
 * the failure is logged and only that entry is skipped.
 */
package device2;

import tracing.TraceLogger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class FieldSanitizer {
    private static Pattern stripPattern = Pattern.compile("");

    public static Map<String, String> sanitizeFields(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        HashMap<String, String> newMap = new HashMap<String, String>();
        Iterator<String> miter = map.keySet().iterator();
        if (miter != null) {
            while (miter.hasNext()) {
                try {
                    String key = miter.next();
                    if (key == null) {
                        continue;
                    }
                    String value = map.get(key);
                    // Null and empty values are copied without change.
                    if (value != null && !"".equals(value)) {
                        value = stripPattern.matcher(value).replaceAll("");
                    }
                    newMap.put(key, value);
                } catch (Throwable e) {
                    TraceLogger2.d("[_checkMapFields]", e);
                }
            }
        }
        return newMap;
    }
}
