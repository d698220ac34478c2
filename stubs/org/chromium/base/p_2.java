// Stand-in for the web engine's settings store (the maker's forked browser core, not served by any
// registry; shrunk name kept as the tree uses it): named values in SharedPreferences files of the
// application context (org.chromium.base.utils.d_2.a()); writes wait in memory until b() commits them,
// and reads see them at once. Without a context the values live in memory only.
package org.chromium.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class p_2 {
    /** The file the reads without a file name look in. */
    public static final String DEFAULT_FILE = "u4sdk_svc";

    private static final Map<String, Map<String, String>> sPending = new HashMap<>();

    /** The value stored under key, or def when there is none. */
    public static synchronized String a(String key, String def) {
        String value = read(DEFAULT_FILE, key);
        return value != null ? value : def;
    }

    /** The number stored under key, or def when there is none or it is not a number. */
    public static synchronized int a(int def, String key) {
        String value = read(DEFAULT_FILE, key);
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Stores value under key in the named file; it is written out by b(). */
    public static synchronized void a(String file, String key, String value) {
        Map<String, String> pending = sPending.get(file);
        if (pending == null) {
            pending = new HashMap<>();
            sPending.put(file, pending);
        }
        pending.put(key, value);
    }

    /** Writes out every stored value; false when a file could not be written. */
    public static synchronized boolean b() {
        Context context = org.chromium.base.utils.d_2.a();
        if (context == null) {
            return false;
        }
        boolean ok = true;
        for (Map.Entry<String, Map<String, String>> file : sPending.entrySet()) {
            SharedPreferences.Editor editor = context.getSharedPreferences(file.getKey(), Context.MODE_PRIVATE).edit();
            for (Map.Entry<String, String> value : file.getValue().entrySet()) {
                editor.putString(value.getKey(), value.getValue());
            }
            ok &= editor.commit();
        }
        if (ok) {
            sPending.clear();
        }
        return ok;
    }

    private static String read(String file, String key) {
        Map<String, String> pending = sPending.get(file);
        if (pending != null && pending.containsKey(key)) {
            return pending.get(key);
        }
        Context context = org.chromium.base.utils.d_2.a();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }
}
