// Stand-in for the maker's shared-preferences factory (not served by any registry): one SharedPreferencesNewImpl
// per name, each in shared_prefs_new/<name>.xml under the app's data directory.
package com.alibaba.android.newsharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtils {
    private static final Map<String, SharedPreferences> sCache = new HashMap<>();

    public static File getNewSharedPrefsFile(Context context, String name) {
        File base = context.getApplicationInfo() != null && context.getApplicationInfo().dataDir != null
                ? new File(context.getApplicationInfo().dataDir) : context.getFilesDir().getParentFile();
        return new File(new File(base, "shared_prefs_new"), name + ".xml");
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        synchronized (sCache) {
            SharedPreferences sp = sCache.get(name);
            if (sp == null) {
                sp = new SharedPreferencesNewImpl(getNewSharedPrefsFile(context, name), Context.MODE_PRIVATE, null, false);
                sCache.put(name, sp);
            }
            return sp;
        }
    }

    /** Drops the cached instances; later calls read the files again. */
    public static void onDestroy() {
        synchronized (sCache) {
            sCache.clear();
        }
    }
}
