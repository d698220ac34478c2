/*
 * Reports the outcome of a storage permission request to the page as a state field: 1 when
 * granted, 0 when not. On denial it can also post a PermissionRequestTask. That task uses the
 * page's title and msg params together with the fallback scene and message.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;
import jssdk.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionResultCallback implements ValueCallback<Boolean> {
    public final JsCallback callback;
    public final JSONObject params;
    public final StorageScene permissionScene;
    public final StorageScene fallbackScene;
    public final String message;

    public PermissionResultCallback(JsCallback callback, JSONObject params, StorageScene permissionTag, StorageScene permissionFallbackTag, String permissionMessage) {
        this.callback = callback;
        this.params = params;
        this.permissionScene = permissionTag;
        this.fallbackScene = permissionFallbackTag;
        this.message = permissionMessage;
    }

    @Override
    public final void onReceiveValue(Boolean permissionGranted) {
        JSONObject result = new JSONObject();
        // Unboxing a null Boolean throws here, so the caller must pass a value.
        if (permissionGranted) {
            try {
                result.put("state", 1);
            } catch (JSONException ignore) {
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.toString()));
        } else {
            int perErr = 0;
            try {
                result.put("state", perErr);
            } catch (JSONException ignore) {
            }
            // The page gets state 0 right away, before any follow-up task is posted.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.toString()));
            JSONObject optParams = params;
            String dialogTitle = optParams.optString("title");
            String dialogMsg = optParams.optString("msg");
            // The follow-up is posted only when the page gave a non-empty title and the primary
            // scene still lacks access. For example, an absent title means no further task.
            if (!TextUtils.isEmpty(dialogTitle) && !PermissionsUtil.hasStorageSceneAccess(permissionScene)) {
                ThreadManager.post(2, new PermissionRequestTask(dialogTitle, dialogMsg, fallbackScene, message));
            }
        }
    }
}
