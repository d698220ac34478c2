package math.random;

import com.ucweb.common.util.thread.ThreadManager;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class DateFormatCache {
    private static HashMap<String, SimpleDateFormat> formatters;

    static {
        formatters = new HashMap<>();
    }

    public static SimpleDateFormat getFormat(String pattern) {
        // the cache is only used on the main thread, other threads get a fresh instance
        if (!ThreadManager.isMainThread()) {
            return new SimpleDateFormat(pattern);
        }
        SimpleDateFormat formatter = formatters.get(pattern);
        if (formatter == null) {
            formatter = new SimpleDateFormat(pattern);
            formatters.put(pattern, formatter);
        }
        return formatter;
    }


}
