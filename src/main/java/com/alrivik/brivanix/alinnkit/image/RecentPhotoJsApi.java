/*
 * Answers camera.queryRecentPhoto when camera storage permission is granted. It asks
 * ImageSnifferHelper for a recent photo, then replies with the file path and a code of 0 or -1.
 * Without permission it replies UNKNOWN_ERROR with "permission denied".
 */
package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.main.util.ImageSnifferHelper;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentPhotoJsApi implements JsApiExecutor {
    @Override
    public String execute(String apiName, final JSONObject params, int recentPhoto, final String s, final ResultCallback callback) {
        if (TextUtils.equals(apiName, "camera.queryRecentPhoto")) {
            if (PermissionsUtil.hasStoragePermissionForScene(StorageScene.CAMERA)) {
                // The value is 30000 when sniff_diff_time is missing or not a number, because
                // getLong then throws and the exception is ignored.
                long sniffDiffTime = 30000;
                try {
                    sniffDiffTime = params.getLong("sniff_diff_time");
                } catch (Exception ignored) {
                }
                // This static flag on ImageSnifferHelper is shared state, and it is cleared before
                // every query.
                ImageSnifferHelper.sniffEnabled = false;
                ImageSnifferHelper.sniffRecentPhoto(new ImageSnifferHelper.SnifferCallback() {

                    @Override
                    public void onResult(String filePath) {
                        // A null or empty path counts as failure.
                        boolean success = !TextUtils.isEmpty(filePath);
                        handleResult(filePath, success, callback);
                    }
                }, sniffDiffTime);
            } else {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "permission denied"));
            }
        }
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    @Override
    public boolean checkAuth(String url, String method, String callback) {
        return JsSdkManager.getInstance().checkAuth(url, method, callback);
    }

    /**
     * The bridge status is always OK, and success travels in code as 0 or -1. filePath is put as
     * given, so a null path leaves that key out.
     */
    private void handleResult(String filePath, boolean success, ResultCallback callback) {
        JSONObject resultMap = new JSONObject();
        try {
            resultMap.put("code", success ? 0 : -1);
            resultMap.put("filePath", filePath);
        } catch (JSONException ignored) {
        }
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, resultMap);
        callback.onResult(result);
    }
}
