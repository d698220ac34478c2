/*
 * Holds the active settings provider in one atomic reference and routes every typed read, write
 * and access check through it. The reference starts as the factory's provider, or as a Java-side
 * provider when the factory returns null. Native code can later switch it once to the
 * native-backed provider, replaying any values the Java side had changed. Native code can also
 * persist a single value into preferences through cacheSetting.
 */
package org.chromium.base.global_settings;

import com.uc.webview.base.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.chromium.base.PrefsWriter;
import org.chromium.base.annotations.CalledByNativeUnchecked;
import org.chromium.base.metrics.ScopedTrace;

public class GlobalSettingsImpl {
    /**
     * Read afresh on every call rather than cached, so calls made after a switch reach the new
     * provider.
     */
    private static final AtomicReference<SettingsProvider> settingsRef;

    static {
        SettingsProvider settingsProvider;
        // try-with-resources closes the trace even if creation throws.
        try (ScopedTrace trace = new ScopedTrace("GlobalSettingsImpl.create")) {
            settingsProvider = SettingsProviderFactory.create();
            if (settingsProvider == null) {
                settingsProvider = new JavaSettingsProvider();
            }
        }
        settingsRef = new AtomicReference<>(settingsProvider);
    }

    public static boolean isAccessible2(int unsafeKeys, String value) {
        return settingsRef.get().isAccessible(unsafeKeys, value);
    }
    public static boolean setSetting(int unsafeKeys, String value) {
        return settingsRef.get().set(unsafeKeys, value);
    }
    static float getFloatSetting(int unsafeKeys) {
        return Float.valueOf(settingsRef.get().get(unsafeKeys));
    }

    /**
     * Called from native code. Stores the value in the preferences named "u4sdk_sp" under "gs-"
     * plus the setting's name, so an id named "foo" is stored as "gs-foo".
     */
    @CalledByNativeUnchecked
    private static void cacheSetting(int unsafeKeys, String value) {
        PrefsWriter.write(
                "u4sdk_sp",
                "gs-" + SettingKeys2.keys[unsafeKeys],
                value);
    }

    static int getIntSetting(int unsafeKeys) {
        return Integer.valueOf(settingsRef.get().get(unsafeKeys));
    }
    static String getStringSetting(int unsafeKeys) {
        return settingsRef.get().get(unsafeKeys);
    }

    /**
     * Called from native code; it returns at once if the native provider is already installed.
     */
    @CalledByNativeUnchecked
    private static void enableNativeProxy() {
        AtomicReference<SettingsProvider> ref = settingsRef;
        SettingsProvider exp = ref.get();
        if (exp instanceof NativeSettingsProvider) {
            return;
        }

        NativeSettingsProvider curr = new NativeSettingsProvider();
        // The swap comes before reading the changed values, so writes made after it go to the new
        // provider; if another thread swapped first, nothing is pushed.
        if (CasHelper.compareAndSetImpl(ref, exp, curr)) {
            Map dirtyData = exp.getModified();

            Log.d("GlobalSettingsImpl", "switch to native");

            // 把 java 层已修改的内容同步到 native 层去
            if (dirtyData != null && !dirtyData.isEmpty()) {
                String[] values = new String[dirtyData.size()];
                int[] keys = new int[dirtyData.size()];
                int id = 0;

                // Map iteration picks the order, but keys and values stay paired by the shared
                // index: {3:"a", 7:"b"} gives keys [3,7], values ["a","b"] and a count of 2, in
                // some order.
                for (Object key : dirtyData.entrySet()) {
                    keys[id] = (int) ((Map.Entry) key).getKey();
                    values[id] = (String) ((Map.Entry) key).getValue();
                    id++;
                }

                NativeSettingsBridge.getInstance().pushSettings(keys, values, id);
            }
        }
    }
    static boolean setIntSetting(int value) {
        return settingsRef.get().set(141, Integer.toString(value));
    }

    static boolean setFlag11False() {
        return settingsRef.get().set(11, Boolean.toString(false));
    }

    // 按 isPrimarySettings 选取一组 id，返回它们当前值的快照；为空时返回 null
    public static HashMap getSettingsSnapshot(boolean isPrimarySettings) {
        int[] unsafeKeys;
        if (isPrimarySettings) {
            unsafeKeys = SettingKeys2.primaryIds;
        } else {
            unsafeKeys = SettingKeys2.secondaryIds;
        }
        if (unsafeKeys.length == 0) {
            return null;
        }
        HashMap snapshot = new HashMap();
        for (int id : unsafeKeys) {
            // Each id is read separately through the current provider, so the snapshot can mix
            // values from before and after a concurrent write.
            snapshot.put(id, settingsRef.get().get(id));
        }
        return snapshot.size() > 0 ? snapshot : null;
    }

    public static String getSetting(int unsafeKeys) {
        return settingsRef.get().get(unsafeKeys);
    }

    static boolean getBooleanSetting(int unsafeKeys) {
        return Boolean.valueOf(settingsRef.get().get(unsafeKeys));
    }
}
