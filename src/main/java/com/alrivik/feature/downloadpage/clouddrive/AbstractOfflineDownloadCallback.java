/*
 * Turns the raw body of the offline download predict request into a DownloadConfig and routes the
 * outcome. RequestCallback delivers either onError or onSuccess, and every failure from either
 * path goes to the subclass's onFailure2 as a code and a message. A parsed success goes to the
 * CloudDriveOfflineDownloadPredict returned by getPredict. Its result is then reported together
 * with its elapsed time, and in one branch its callback also receives the config.
 */
package com.alrivik.feature.downloadpage.clouddrive;

import org.json.JSONException;
import org.json.JSONObject;

import clouddownload2.DownloadConfig;
import app.util5.StringUtils2;

public abstract class AbstractOfflineDownloadCallback extends com.alrivik.feature.clouddrive.RequestCallback {
    protected abstract void onFailure2(int errorCode, String errorMsg);

    /** The predict request this callback answers; its result callback receives the parsed config. */
    protected abstract CloudDriveOfflineDownloadPredict getPredict();

    @Override // com.alrivik.feature.clouddrive.RequestCallback
    public void onError(int errorCode, String errorMsg) {
        onFailure2(errorCode, errorMsg);
    }

    @Override // com.alrivik.feature.clouddrive.RequestCallback
    protected void onSuccess(String body) {
        // An empty body is reported with code -1.
        if (StringUtils2.isEmpty(body)) {
            onFailure2(-1, "empty response");
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(body);
            // optInt yields 0 when "code" is absent or not a number, so a body with no code field
            // is handled as a success.
            int optInt = jSONObject.optInt("code");
            String optString = jSONObject.optString("message");
            if (optInt == 0) {
                DownloadConfig downloadConfig = new DownloadConfig();
                JSONObject optJSONObject = jSONObject.optJSONObject("data");
                if (optJSONObject != null) {
                    downloadConfig.driveType = optJSONObject.optString("drive_type");
                    JSONObject optJSONObject2 = optJSONObject.optJSONObject("member_info");
                    if (optJSONObject2 != null) {
                        downloadConfig.memberInfo.videoSaveToRemains = optJSONObject2.optInt("video_save_to_remains");
                        downloadConfig.memberInfo.fileSaveToRemains = optJSONObject2.optInt("file_save_to_remains");
                        // the offline download quota is read but not kept
                        optJSONObject2.optInt("offline_download_remains");
                    }
                    JSONObject optJSONObject3 = optJSONObject.optJSONObject("play_info");
                    if (optJSONObject3 != null) {
                        // playable can only be raised here, never cleared. A play_info.playable of
                        // 1 or a resource_info.download_task_finish of 1 sets it, so playable 0
                        // with download_task_finish 1 still ends true.
                        downloadConfig.playable = downloadConfig.playable || optJSONObject3.optInt("playable") == 1;
                    }
                    JSONObject optJSONObject4 = optJSONObject.optJSONObject("resource_info");
                    if (optJSONObject4 != null) {
                        downloadConfig.playable = downloadConfig.playable || optJSONObject4.optInt("download_task_finish") == 1;
                    }
                }
                // Both branches report a result. They differ only in whether the predict's
                // callback gets the config and in the fourth argument passed to
                // reportResultFromCallback.
                CloudDriveOfflineDownloadPredict cloudDriveOfflineDownloadPredict = getPredict();
                // When markResponded returns true, the callback is skipped and the report carries
                // true. Otherwise the callback's onSuccess runs first and the report that follows
                // carries false.
                if (CloudDriveOfflineDownloadPredict.markResponded(cloudDriveOfflineDownloadPredict)) {
                    CloudDriveOfflineDownloadPredict.reportResultFromCallback(cloudDriveOfflineDownloadPredict, true,
                            downloadConfig.driveType,
                            CloudDriveOfflineDownloadPredict.getElapsedTime(cloudDriveOfflineDownloadPredict), true, "");
                } else {
                    CloudDriveOfflineDownloadPredict.getCallback(cloudDriveOfflineDownloadPredict).onSuccess(downloadConfig);
                    CloudDriveOfflineDownloadPredict.reportResultFromCallback(cloudDriveOfflineDownloadPredict, true,
                            downloadConfig.driveType,
                            CloudDriveOfflineDownloadPredict.getElapsedTime(cloudDriveOfflineDownloadPredict), false, "");
                }
                return;
            }
            // Any non-zero code becomes a failure. For code 5 and message "bad", the text is
            // "errcode=5, msg=bad".
            onFailure2(optInt, "errcode=" + optInt + ", msg=" + optString);
        } catch (JSONException unused) {
            // Malformed JSON raised by the constructor is reported with -1, the same code as an
            // empty body, so only the message tells the two cases apart.
            onFailure2(-1, "parse exception");
        }
    }
}
