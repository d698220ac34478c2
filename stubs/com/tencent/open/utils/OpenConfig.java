// Stand-in for the Tencent Open SDK's OpenConfig (vendor SDK, not served by any registry): the SDK's per-app settings,
// read from the JSON file the SDK keeps in the app's files directory; a key it does not hold reads as 0.
package com.tencent.open.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class OpenConfig {
    private final JSONObject settings;

    private OpenConfig(Context context, String appId) {
        this.settings = load(context, appId);
    }

    public static OpenConfig getInstance(Context context, String appId) {
        return new OpenConfig(context, appId);
    }

    public int getInt(String key) {
        return settings.optInt(key);
    }

    private static JSONObject load(Context context, String appId) {
        if (context == null) {
            return new JSONObject();
        }
        String name = "com.tencent.open.config.json" + (appId != null ? "." + appId : "");
        File file = new File(context.getFilesDir(), name);
        if (!file.isFile()) {
            return new JSONObject();
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w("OpenConfig", "config not readable: " + name, e);
            return new JSONObject();
        }
    }
}
