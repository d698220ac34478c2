// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; the crash-report keys: values a crash report would carry, kept in memory (no crash reporter runs here).
package org.chromium.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class d0_2 {
    public static final Map<String, String> keys = new LinkedHashMap<>();

    /** Sets one crash key. */
    public static synchronized void a(String key, String value) { keys.put(key, value); }

    /** Records the active page: its URL, the id of its view, and whether it was reported from the foreground. */
    public static synchronized void a(String url, int viewId, boolean foreground) {
        keys.put("active_page_url", url);
        keys.put("active_page_view", Integer.toString(viewId));
        keys.put("active_page_foreground", Boolean.toString(foreground));
    }
}
