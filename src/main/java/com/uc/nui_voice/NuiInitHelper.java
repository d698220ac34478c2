/*
 * Initializes the native NUI engine for either speech recognition or speech synthesis from the
 * same settings. Both init methods follow the same order. They look up the model path, pick a
 * cache directory and create a timestamped debug folder under it. They then serialize all settings
 * to JSON, pass that JSON to the instance from NativeNui.GetInstance and return the instance. The
 * caller's callback object goes straight into the engine's initialize call.
 */
package com.uc.nui_voice;

import android.content.Context;
import android.util.Log;

import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.INativeTtsCallback;
import com.alibaba.idst.nui.NativeNui;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class NuiInitHelper {

    private static final String TAG = "NuiInit";

    /**
     * Returns 1 when the path already exists, whether as a file or a directory. Returns 0 when
     * mkdirs creates it along with any missing parents, and -1 when creation fails.
     */
    public static int createDirectory(String dir) {

        File file = new File(dir);
        if (file.exists()) {
            Log.e(TAG, "The directory [ " + dir + " ] has already exists");
            return 1;
        } else {
            if (!dir.endsWith(File.separator)) {
                dir = dir + File.separator;
            }
            if (file.mkdirs()) {
                return 0;
            } else {
                Log.e(TAG, "create directory [ " + dir + " ] failed");
                return -1;
            }
        }
    }

    /**
     * Packs connection and path settings into a JSON string, where service_mode and sample_rate
     * are fixed string values rather than numbers. A null argument leaves its key out, because
     * org.json put with a null value removes that mapping.
     */
    private static String buildConfigJson(String modelDir, String debugPath,
                                           String token, String appKey,
                                           String urlKey, String deviceId) {
        JSONObject config = new JSONObject();
        try {
            config.put("url", urlKey);
            config.put("app_key", appKey);
            config.put("token", token);
            config.put("device_id", deviceId);
            config.put("service_mode", "4");
            config.put("sample_rate", "16000");
            config.put("workspace", modelDir);
            config.put("debug_path", debugPath);
        } catch (JSONException e) {
        }
        return config.toString();
    }

    public static NativeNui initNui(Context context, INativeNuiCallback nuiCallback,
                              String token, String appKey, String urlKey, String deviceId) {
        String modelDir = CommonUtils.getModelPath(context);
        // A timestamp suffix gives each init its own debug folder; getExternalCacheDir may return
        // null, in which case the internal cache directory is used.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // For a cache directory /cache and a clock reading of 12345 ms, this yields
        // /cache/debug_12345.
        String debugPath = cacheDir.getAbsolutePath()
                + "/debug_" + System.currentTimeMillis();
        // The status code is not checked, so initialization goes ahead whatever createDirectory
        // returns.
        createDirectory(debugPath);
        NativeNui nui = NativeNui.GetInstance();
        String parameters = buildConfigJson(modelDir, debugPath, token, appKey, urlKey, deviceId);
        nui.initialize(nuiCallback, parameters, Constants.LogLevel.LOG_LEVEL_DEBUG, false);
        return nui;
    }

    /**
     * Mirrors initNui step for step but passes a TTS callback to tts_initialize instead of
     * initialize.
     */
    public static NativeNui initTts(Context context, INativeTtsCallback ttsCallback,
                                    String token, String appKey, String urlKey, String deviceId) {
        String modelDir = CommonUtils.getModelPath(context);
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        String debugPath = cacheDir.getAbsolutePath()
                + "/debug_" + System.currentTimeMillis();
        createDirectory(debugPath);
        NativeNui nui = NativeNui.GetInstance();
        String parameters = buildConfigJson(modelDir, debugPath, token, appKey, urlKey, deviceId);
        nui.tts_initialize(ttsCallback, parameters, Constants.LogLevel.LOG_LEVEL_DEBUG, false);
        return nui;
    }
}
