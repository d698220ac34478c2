// Stand-in for the web engine's JNI entry table (the engine's native library is not part of this build, and no
// registry serves it): every entry point the tree calls is a plain Java method that keeps its state in this class
// (settings, flags, key/value pairs, stored bytes, native handles) and answers callbacks from that state.
package com.uc.webview.J;

import android.util.Log;
import android.webkit.ValueCallback;

import org.chromium.base.Callback;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class N {
    private static final String TAG = "N";

    /** Global settings by key index. */
    public static final Map<Integer, String> settings = new ConcurrentHashMap<>();
    /** Key/value pairs handed to the engine. */
    public static final Map<String, String> keyValues = new ConcurrentHashMap<>();
    /** Flags handed to the engine. */
    public static final Set<String> flags = java.util.Collections.synchronizedSet(new LinkedHashSet<String>());
    /** Bytes stored by key. */
    public static final Map<String, byte[]> storedBytes = new ConcurrentHashMap<>();
    /** Event counts by name. */
    public static final Map<String, Integer> events = new ConcurrentHashMap<>();
    /** Live navigation-controller clients by handle. */
    public static final Map<Long, Object> clients = new ConcurrentHashMap<>();
    /** Resources kept precached, and code-cache resources. */
    public static final Set<String> precached = java.util.Collections.synchronizedSet(new LinkedHashSet<String>());
    public static final Set<String> codeCache = java.util.Collections.synchronizedSet(new LinkedHashSet<String>());
    public static volatile boolean loaded;
    public static volatile boolean initialized;
    public static volatile boolean debuggingEnabled;

    static void deliver(Object callback, Object value) {
        if (callback instanceof Callback) {
            ((Callback) callback).onResult(value);
        } else if (callback instanceof ValueCallback) {
            ((ValueCallback) callback).onReceiveValue(value);
        }
    }

    // ---- start-up ----

    public static void MjT_gThK() {
        loaded = true;
    }

    public static void MHz6Fn06() {
        initialized = true;
    }

    public static String MakZH510() {
        return "";
    }

    // ---- settings ----

    public static String MKijMjHr(int keyIndex) {
        return settings.get(keyIndex);
    }

    public static boolean M4kDxC8m(int keyIndex, String value) {
        return keyIndex >= 0;
    }

    /** Sets a setting; true when its value changed. */
    public static boolean MWpCGaFO(int keyIndex, String value) {
        String old = value == null ? settings.remove(keyIndex) : settings.put(keyIndex, value);
        return old == null ? value != null : !old.equals(value);
    }

    public static void MDU0VvN6(int[] ids, String[] values, int length) {
        for (int i = 0; i < length; i++) {
            MWpCGaFO(ids[i], values[i]);
        }
    }

    // ---- key/values, flags, events, stats ----

    public static void MHzv4rC0(String[] keys, String[] values) {
        for (int i = 0; i < keys.length && i < values.length; i++) {
            if (keys[i] != null && values[i] != null) {
                keyValues.put(keys[i], values[i]);
            }
        }
    }

    public static void MBMPkDxO(String[] keys, String[] values, Object callback) {
        MHzv4rC0(keys, values);
        deliver(callback, true);
    }

    public static void Mskkzyrz(String[] keys, Object callback) {
        HashMap<String, String> result = new HashMap<>();
        for (String key : keys) {
            if (key != null && keyValues.containsKey(key)) {
                result.put(key, keyValues.get(key));
            }
        }
        deliver(callback, result);
    }

    public static void Me2g3Koz(String[] newFlags) {
        flags.clear();
        if (newFlags != null) {
            java.util.Collections.addAll(flags, newFlags);
        }
    }

    public static void M5fJeT_I(String event, int count) {
        Integer old = events.get(event);
        events.put(event, (old == null ? 0 : old) + count);
    }

    public static void Mz7cRlde(String a, String b, String c, String[] d, String e, int f, boolean g, String h, int i) {
        Log.d(TAG, "stats " + a + " " + b + " " + c + " " + java.util.Arrays.toString(d) + " " + e + " " + f + " " + g + " " + h + " " + i);
    }

    public static void MvUmNeSC(int processId, int eventCode) {
        M5fJeT_I("process:" + eventCode, 1);
    }

    public static void Mwvm2tor(String key, byte[] data, Object callback) {
        boolean stored = key != null && data != null;
        if (stored) {
            storedBytes.put(key, data);
        }
        deliver(callback, stored);
    }

    // ---- caches ----

    public static void Ml71D$Ud(Runnable task) {
        storedBytes.clear();
        if (task != null) {
            task.run();
        }
    }

    public static void MerXZrVM(String[] urls) {
        for (String url : urls) {
            precached.remove(url);
        }
    }

    public static void MuisSbui(String[] urls) {
        for (String url : urls) {
            codeCache.remove(url);
        }
    }

    public static void MSbaV64z(String[] resources, Object callback) {
        if (resources != null) {
            java.util.Collections.addAll(codeCache, resources);
        }
        deliver(callback, resources == null ? 0 : resources.length);
    }

    public static void Mvc5hIWZ() {
    }

    // ---- contents, scripts, navigation ----

    public static String Mnvx_rQN(int urlId) {
        return null;
    }

    public static void MQE$FZ2u(Object contents, long ptr, boolean enable) {
        debuggingEnabled = enable;
    }

    public static void Ml33UnCs(int processId, int routeId, int frameId, Object[] messages, Object callback) {
        // No renderer is running, so no script receives the messages.
        deliver(callback, false);
    }

    public static long Mkii9dwF(Object client, long id) {
        clients.put(id, client);
        return id;
    }

    public static void MDzOIDc2(long handle, Object client) {
        clients.remove(handle);
    }
}
