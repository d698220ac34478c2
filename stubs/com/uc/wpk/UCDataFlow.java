// Stand-in for the web engine's log-upload library (loaded with the engine, not served by any registry): WpkFactory
// finds these methods by reflection. A plain stand-in: it creates no log instances and uploads nothing.
package com.uc.wpk;

import android.os.Message;

import java.util.Map;

public class UCDataFlow {
    public static int loadTrigger;

    public static void init(Map args) { }
    public static Object createLogInstance(Map args) { return null; }
    public void onReceiveValue(Message msg) { }
    public static Object get(int type, Object param) { return null; }
    public static void set(int type, Object key, Object value) { }
    public static void handleMessage(Message msg) { }
    // trace line of a configuration read (level, text)
    public static void access$29900(Object a0, Object a1, String level, String text) { }
}
