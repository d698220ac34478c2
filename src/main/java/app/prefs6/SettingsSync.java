/*
 * Keeps per-key marks in a private SharedPreferences file. A key counts as marked while its stored
 * string set is non-empty. One instance, built by the holder class, serves every caller. add,
 * contains and remove each lock on the shared preferences object, so the read, add and write steps
 * in add do not interleave with the other calls. Null or empty keys are ignored: remove does
 * nothing, and contains and add return false.
 */
package app.prefs6;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import app.context2.AppContextHolder;

/**
 * 直接使用SharedPreferences的stringSet数据结构存储标记
 *
 * @see android.content.SharedPreferences
 * @see android.content.SharedPreferences#getStringSet(String, Set)
 * @see android.content.SharedPreferences#edit()
 * @see android.content.SharedPreferences.Editor
 * @see android.content.SharedPreferences.Editor#putStringSet(String, Set)
 * @see android.content.SharedPreferences.Editor#remove(String)
 */
public class SettingsSync {
    private SharedPreferences prefs;
    /**
     * Default for getStringSet in contains, so a missing key reads as size zero. The shown code
     * only reads this set.
     */
    private static final HashSet<String> emptySet = new HashSet<>();

    SettingsSync(Marker marker) {
        // Takes the preferences from the context that AppContextHolder returns when the holder
        // class first initializes.
        prefs = AppContextHolder.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
    }

    public static SettingsSync getInstance() {
        return InstanceHolder.get();
    }

    public void remove(String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        synchronized (prefs) {
            prefs.edit().remove(param).apply();
        }
    }

    /**
     * Returns true only when the set stored for param has at least one element. A key that was
     * never added falls back to emptySet and gives false.
     */
    public boolean contains(String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        // 1. read
        int size = 0;
        if (!TextUtils.isEmpty(param)) {
            synchronized (prefs) {
                Set<String> stringSet = prefs.getStringSet(param, emptySet);
                size = stringSet.size();
            }
        }
        return size > 0;
    }

    /**
     * Marks param by adding a fixed element to its set and writing the set back with apply.
     * Returns true only when the element was not already there. Example: add("x") on a fresh key
     * returns true, a second add("x") returns false, and contains("x") is true after either call.
     */
    public boolean add(String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        }

        synchronized (prefs) {
            // 1. read
            Set<String>  stringSet = prefs.getStringSet(param, new HashSet<>());
            // 2. add
            boolean add = stringSet.add("");
            // 3. store
            prefs.edit().putStringSet(param, stringSet).apply();
            return add;
        }
    }


    /**
     * Holder idiom: the JVM creates the instance when this class first initializes, on the first
     * getInstance call. Class initialization is thread-safe, so only one instance is ever built.
     */
    private static class InstanceHolder {
        private static SettingsSync instance = new SettingsSync(null);

        static SettingsSync get() {
            return instance;
        }
    }

}
