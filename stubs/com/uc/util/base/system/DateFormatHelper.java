// Stand-in for the maker's date-format cache (not served by any registry): one SimpleDateFormat per pattern
// and thread.
package com.uc.util.base.system;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateFormatHelper {
    private static final ThreadLocal<Map<String, SimpleDateFormat>> sFormats = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<>();
        }
    };

    public static SimpleDateFormat getDateFormat(String pattern) {
        Map<String, SimpleDateFormat> map = sFormats.get();
        SimpleDateFormat f = map.get(pattern);
        if (f == null) {
            f = new SimpleDateFormat(pattern, Locale.getDefault());
            map.put(pattern, f);
        }
        return f;
    }
}
