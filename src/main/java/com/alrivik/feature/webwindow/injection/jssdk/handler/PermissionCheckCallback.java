/*
 * Answers a page's location permission check and may then prompt the user. The Boolean result is
 * reported as state 1 or 0 with OK status. On 0, the page's title and msg are read. If a title is
 * given and location is not both granted and managed for the scene, a PermissionGroupRequestTask
 * is posted with the title, message and source.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.context2.AppContextHolder;
import jssdk.JsCallback;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.services.permission.PermissionChecker;
import com.alrivik.services.permission.PermissionGroups;
import com.ucweb.common.util.permission.scene.LocationScene;
import com.ucweb.common.util.thread.ThreadManager;
import scene.permission.ScenePermissionManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionCheckCallback implements ValueCallback {
    public final JsCallback callback;
    public final JSONObject params;
    public final LocationScene scene;
    public final String source;

    public PermissionCheckCallback(JsCallback jsCallback, JSONObject jSONObject, LocationScene locationScene, String source) {
        this.callback = jsCallback;
        this.params = jSONObject;
        this.scene = locationScene;
        this.source = source;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Boolean permitted = (Boolean) obj;
        permitted.booleanValue();
        JSONObject jSONObject = new JSONObject();
        // On success the page is answered and nothing else happens.
        if (permitted.booleanValue()) {
            try {
                jSONObject.put("state", 1);
            } catch (JSONException unused) {
            }
            this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toString()));
            return;
        }
        try {
            jSONObject.put("state", 0);
        } catch (JSONException unused2) {
        }
        // The page hears the denied state before any prompt is posted, so it does not wait for the
        // user.
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toString()));
        JSONObject jSONObject2 = this.params;
        String optString = jSONObject2.optString("title");
        String optString2 = jSONObject2.optString("msg");
        // An empty or missing title means no prompt.
        if (!TextUtils.isEmpty(optString)) {
            // The prompt is skipped only when both hold: the system location permission is granted
            // and ScenePermissionManager reports the scene as managed.
            boolean granted = PermissionChecker.hasPermission(AppContextHolder.getContext(), PermissionGroups.LOCATION)
                    && ScenePermissionManager.isLocationManaged(this.scene);
            if (!granted) {
                ThreadManager.post(2, new PermissionGroupRequestTask(optString, optString2, this.source));
            }
        }
    }
}
