/*
 * Builds an embed view for each element the container reports and wires it to the container and to
 * page JavaScript. createZendeLor asks the registry for a view by the config's type param, binds
 * it with the id and config, and sets a state listener that adds or removes a per-view JS handler.
 * The view itself is also set as the param, visibility and surface listener. The handler routes
 * page messages: syncNodeParams updates are posted to the view's config params, and
 * embedNodeAction calls go to the view's JS event hooks. Both happen only when the message's
 * embedId matches the view's id.
 */
package com.uc.zendelor;

import android.text.TextUtils;

import com.uc.zendelor.jsbridge.EmbedJSCallback;
import com.uc.zendelor.jsbridge.EmbedJSHandler;
import com.uc.zendelor.jsbridge.EmbedJsInjector;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.ZendeLorConfig;
import com.uc.webview.export.extension.IZendeLor;
import com.uc.webview.export.extension.IZendeLorContainer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebZendeLorAdapter {

    /**
     * Returns null when the config is not "application/view" or no factory exists for the type; in
     * both cases the page gets an "zendeLorError" event.
     */
    public IZendeLor createZendeLor(final WebView webView, ZendeLorConfig zendeLorConfig, IZendeLorContainer zendeLorContainer) {
        BaseZendeLor zendeLor = null;
        // The id and type are null when mObjectParam is null.
        final String embedId = zendeLorConfig.mObjectParam != null ? (String) zendeLorConfig.mObjectParam.get("id") : null;
        final String zendeLorType = zendeLorConfig.mObjectParam != null ? (String) zendeLorConfig.mObjectParam.get("type") : null;
        // Both checks must pass before the registry is asked; for example, type application/view
        // with null params takes the else branch.
        if (TextUtils.equals("application/view", zendeLorConfig.mType) && zendeLorConfig.mObjectParam != null) {
            zendeLor = ZendeLorRegistry.getInstance().createView(zendeLorType, webView);
            if (zendeLor == null) {
                EmbedJsInjector.sendEventWithEmbedId(webView, "zendeLorError", embedId);
            } else {
                zendeLor.setHost(null);
                // bind runs before any listener is set, so the view has its id and params before
                // the container can call back into it.
                zendeLor.bind(embedId, zendeLorConfig, zendeLorContainer, null);

                // One handler per view; the state listener adds it to the bridge and removes it
                // again.
                final IEmbedJSBridgeHandlerImpl embedJSBridgeHandler = new IEmbedJSBridgeHandlerImpl(zendeLor);
                zendeLorContainer.setOnStateChangedListener(new EmbedStateListener(this, webView, embedId, zendeLor, embedJSBridgeHandler));
                zendeLorContainer.setOnParamChangedListener(zendeLor);
                zendeLorContainer.setOnVisibilityChangedListener(zendeLor);
                zendeLorContainer.setSurfaceListener(zendeLor);
            }
        } else {
            EmbedJsInjector.sendEventWithEmbedId(webView, "zendeLorError", embedId);
        }
        return zendeLor;
    }

    /**
     * Forwards bridge messages to one view; messages for other embeds are dropped by the id check
     * in handle.
     */
    static class IEmbedJSBridgeHandlerImpl implements EmbedJSHandler {

        private final BaseZendeLor zendeLor;

        public IEmbedJSBridgeHandlerImpl(BaseZendeLor zendeLor) {
            this.zendeLor = zendeLor;
        }

        @Override
        public void handle(final WebView webView, String method, String param, EmbedJSCallback callback) {
            final BaseZendeLor zendeLor = this.zendeLor;
            // A null param is ignored, and so is any method other than the two below.
            if (zendeLor == null || param == null) return;
            if (TextUtils.equals("embedNodeAction", method) || TextUtils.equals("syncNodeParams", method)) {
                try {
                    // Malformed JSON is swallowed by the catch below, so a bad message gives no
                    // callback and no error.
                    final JSONObject jsonObject = new JSONObject(param);
                    // The null fallback turns a missing embedId into null, which the check below
                    // rejects; action and data default to empty strings.
                    String embedId = jsonObject.optString("embedId", null);
                    final String action = jsonObject.optString("action");
                    final String data = jsonObject.optString("data");
                    if (TextUtils.isEmpty(embedId) || !TextUtils.equals(embedId, zendeLor.getZendeLorId())) return;
                    if (TextUtils.equals("syncNodeParams", method)) {
                        // A missing or non-object params field ends the call. Each value is made a
                        // string by optString; for example, {"w":100} gives w mapped to "100".
                        final JSONObject paramJsonObject = jsonObject.optJSONObject("params");
                        if (paramJsonObject == null) return;
                        final Map<String, String> paramMap = new HashMap<>();
                        for (Iterator<String> iterator = paramJsonObject.keys(); iterator.hasNext(); ) {
                            String key = iterator.next();
                            paramMap.put(key, paramJsonObject.optString(key));
                        }
                        if (paramMap.size() > 0) {
                            // webView.post defers changedConfigParam to a later turn of the
                            // WebView's UI thread instead of running it inside this call.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    zendeLor.changedConfigParam(paramMap);
                                }
                            });
                        }
                    } else {
                        // Action events go straight to invokeOnJsEvent, which does its own
                        // UI-thread posting.
                        zendeLor.invokeOnJsEvent(webView, action, data, callback);
                    }
                } catch (JSONException ignore) {
                }
            }
        }
    }
}
