/*
 * Loads the native "dorrerix" library once per process and flattens string maps into alternating
 * key/value arrays. load uses double-checked locking on initStarted, so a failed first attempt is
 * never retried and later calls just return the recorded result.
 */
package dorrerix;

import android.util.Log;

import com.uc.dorrerix.DorreRixEnv;

import java.util.Map;
import java.util.Set;

import libloader.LibraryLoader;

public class DorreRixLoader {
    private static volatile boolean loaded = false;
    private static volatile boolean initStarted = false;

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean load() {
        if (!initStarted) {
            synchronized (DorreRixLoader.class) {
                if (!initStarted) {
                    initStarted = true;
                    try {
                        // With no app id in the global config the library goes through
                        // System.loadLibrary, otherwise through LibraryLoader; any Throwable is
                        // logged and leaves loaded false.
                        if(DorreRixEnv.getGlobalConfig().getAppId() == null) {
                            System.loadLibrary("dorrerix");
                            loaded = true;
                        }else {
                            LibraryLoader.loadLibrary("dorrerix");
                            loaded = true;
                        }
                    } catch (Throwable e) {
                        Log.e("DorreRixLib", "", e);
                    }
                }
            }
        }

        return loaded;
    }

    /**
     * Keys land at even indexes with each value right after, e.g. {a=1, b=2} gives [a, 1, b, 2] in
     * the map's iteration order.
     */
    public static String[] toFlatArray(Map<String, String> map) {
        Set<Map.Entry<String, String>> entries = map.entrySet();
        String[] pairs = new String[entries.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry : entries) {
            pairs[i++] = entry.getKey();
            pairs[i++] = entry.getValue();
        }

        return pairs;
    }
}
