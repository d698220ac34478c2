package org.chromium.base.wpkbridge;

import android.webkit.ValueCallback;

import com.uc.webview.export.extension.WpkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The wpk upload path of {@link WPKStatsUtil} (used when EFS is off): records and files are handed
 * to the engine's wpk committer.
 */
public final class CropContext {
    // The wpk uploader's own config; nothing fills it here, so every lookup takes its default.
    private static final JSONObject sWpkConfig = new JSONObject();

    private CropContext() {
    }

    public static JSONObject getWpkConfig() {
        return sWpkConfig;
    }

    /** Commits a file event: its fields, with the JSON body and the text under "json" and "text". */
    public static void commitWpkFile(String evtid, Map<String, String> data, JSONObject json, String text) {
        HashMap<String, String> fields = new HashMap<>();
        if (data != null) {
            fields.putAll(data);
        }
        if (json != null) {
            fields.put("json", json.toString());
        }
        if (text != null) {
            fields.put("text", text);
        }
        WpkUtils.commitWpkRecord(evtid, fields, null, null);
    }

    /** A callback that commits the stat line it receives as one record of the event. */
    public static ValueCallback<Object> wpkCallback(final String evtid) {
        return new ValueCallback<Object>() {
            @Override
            public void onReceiveValue(Object value) {
                if (value instanceof Map) {
                    WpkUtils.commitWpkRecord(evtid, new HashMap<Object, Object>((Map<?, ?>) value), null, null);
                }
            }
        };
    }
}
