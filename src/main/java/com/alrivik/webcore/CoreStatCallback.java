/*
 * Takes a settings map delivered as a ValueCallback value and, when the map is non-null and
 * non-empty, passes the whole map to FoxyManager.updateSettings with 1 as the first argument.
 */
package com.alrivik.webcore;

import android.webkit.ValueCallback;

import adblock.FoxyManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class CoreStatCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object value) {
        // The cast throws ClassCastException for any value that is not a HashMap, while a null
        // value passes the cast and is filtered out by the check below.
        HashMap map = (HashMap) value;
        if (map != null && !map.isEmpty()) {
            for (Object o : map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                Objects.toString(entry.getKey());
                Objects.toString(entry.getValue());
            }
            FoxyManager.getInstance().updateSettings(1, map);
        }
    }
}
