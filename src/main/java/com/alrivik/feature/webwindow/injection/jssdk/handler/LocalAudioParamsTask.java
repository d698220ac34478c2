/*
 * Runnable that builds per-file size and duration info for local audio from a JSON request holding
 * an options array and a file_paths array. run() first scans options for "size" and "duration",
 * then walks file_paths and adds one result object per path. Every outcome is handed to
 * ThreadManager.post as a runnable rather than passed to the callback from run() itself. This
 * includes missing options, empty paths and exceptions.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.flutter.plugin.filemanager.VideoThumbnailHelper;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import media.audio.ApolloBundleLoader;
import app.jssdk.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocalAudioParamsTask implements Runnable {

    public final JSONObject params;
    public final ResultCallback callback;

    public LocalAudioParamsTask(JSONObject params, ResultCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject request = params;
        ResultCallback resultCallback = callback;
        try {
            // A missing options array skips all work and posts InvalidOptionsRunnable below.
            JSONArray options = request.optJSONArray("options");
            if (options != null) {
                JSONArray filePaths = request.optJSONArray("file_paths");
                JSONArray results = new JSONArray();
                boolean needSize = false;
                boolean needDuration = false;
                // Unknown option strings are ignored, and repeated ones just set the same flag
                // again.
                for (int i = 0; i < options.length(); i++) {
                    String option = options.optString(i);
                    if (TextUtils.equals(option, "size")) {
                        needSize = true;
                    }
                    if (TextUtils.equals(option, "duration")) {
                        needDuration = true;
                    }
                }
                // This check runs after the options check, so a missing options array takes
                // precedence over missing paths.
                if (filePaths == null || filePaths.length() <= 0) {
                    ThreadManager.post(2, new InvalidFilePathsRunnable(resultCallback));
                    return;
                }
                for (int i = 0; i < filePaths.length(); i++) {
                    JSONObject item = new JSONObject();
                    String filePath = filePaths.optString(i);
                    // status is 0 for every entry, even when the file does not exist.
                    item.put("status", 0);
                    item.put("file_path", filePath);
                    if (needSize) {
                        // File.length() returns 0 for a missing file, so a bad path yields size 0
                        // rather than an error.
                        item.put("size", new File(filePath).length());
                    }
                    if (needDuration) {
                        long duration;
                        ApolloMetaData metaData = ApolloBundleLoader.getMetaData(filePath);
                        // A non-positive player duration counts as unknown.
                        if (metaData == null || metaData.durationMs <= 0) {
                            // fall back when the player reports no duration
                            duration = VideoThumbnailHelper.getDuration(filePath);
                        } else {
                            duration = metaData.durationMs;
                        }
                        item.put("duration", duration);
                    }
                    results.put(item);
                }
                JSONObject response = new JSONObject();
                // Example output when only size is requested:
                // {"results":[{"status":0,"file_path":"/a.mp3","size":1024}]}.
                response.put("results", results);
                ThreadManager.post(2, new ResultRunnable(resultCallback, response.toString()));
                return;
            }
            ThreadManager.post(2, new InvalidOptionsRunnable(resultCallback));
        } catch (Exception e) {
            String localizedMessage = e.getLocalizedMessage();
            ULog.e("AudioHandler", "getLocalParams=" + localizedMessage);
            ThreadManager.post(2, new ErrorResultRunnable(resultCallback, localizedMessage));
        }
    }
}
