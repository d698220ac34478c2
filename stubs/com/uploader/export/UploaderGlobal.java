// Stand-in for the maker's file uploader (not taken from any registry): global settings (context, app keys per
// environment, dependency bundle).
package com.uploader.export;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UploaderGlobal {
    private static Context context;
    private static final Map<Integer, String[]> ELEMENTS = new HashMap<>();
    private static Object dependency;

    public static synchronized void setContext(Context ctx) {
        context = ctx != null ? ctx.getApplicationContext() : null;
    }

    public static synchronized void putElement(int environment, int keyIndex, String appKey, String secret) {
        ELEMENTS.put(environment, new String[]{String.valueOf(keyIndex), appKey, secret});
    }

    public static synchronized void putDependency(Object uploaderDependency) {
        dependency = uploaderDependency;
    }
}
