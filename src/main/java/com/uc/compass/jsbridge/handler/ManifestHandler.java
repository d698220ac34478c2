/*
 * Answers the bridge call "get" with a manifest as a JSON object, after parsing params with
 * fastjson. With no "name", it first takes a string stored as a tag on the calling web view's
 * view, then falls back to the manifest of the bridge context's container. With a name, it asks
 * ManifestManager first, then the registered IResourceService. Whatever text is found is parsed
 * again into a JSON object for onSuccess, and an empty result ends in onFail.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.ResourceServiceUtils;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.service.ModuleServices;

import java.util.Arrays;
import java.util.List;

public class ManifestHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "manifest";

    @Override
    public List<String> exports() {
        return Arrays.asList(NAME + ".get");
    }

    @Override
    public void handle(IJSBridgeContext context, ICompassWebView webView, String method, String params, IDataCallback<Object> dataCallback) {
        try (TraceEvent event = TraceEvent.scoped("ManifestHandler.handle")) {

            // With no callback nothing could receive the result, so the call is dropped before
            // params are even parsed.
            if (dataCallback == null) {
                return;
            }
            JSONObject paramJo = null;
            try {
                paramJo = JSON.parseObject(params);
            } catch (JSONException e) {
                // Returning here keeps the callback to a single onFail. Without it, the get branch
                // would run on a null paramJo and report a second result.
                dataCallback.onFail("JSON parse error. " + e);
                return;
            }

            switch (method) {
                case "get": {
                    String manifest = null;
                    String appName = null;
                    // A null paramJo is treated the same as an object with no "name", so it asks
                    // for the current app.
                    if (paramJo != null) {
                        appName = paramJo.getString("name");
                    }
                    // An absent or empty "name" selects the current app. For example,
                    // {"name":"foo"} takes the else branch with appName "foo", and {} or
                    // {"name":""} stays here.
                    boolean isCurrentApp = TextUtils.isEmpty(appName);
                    if (isCurrentApp) {

                        View view = null;
                        if (webView != null) {
                            view = webView.getView();
                        }
                        if (view != null) {
                            // The view tag wins over the container's manifest, but only when it
                            // holds a String. A tag of any other type is ignored.
                            Object handlerManifest = view.getTag(Manifest.MANIFEST_CACHE_KEY);
                            if (handlerManifest instanceof String) {
                                manifest = (String) handlerManifest;
                            }
                        }
                        // The container is consulted only when the tag gave nothing or an empty
                        // string.
                        if (TextUtils.isEmpty(manifest)) {
                            WebCompass.IContainer container = null;
                            if (context != null) {
                                container = context.getContainer();
                            }
                            if (container != null) {
                                Manifest m = container.getManifest();
                                if (m != null) {
                                    manifest = m.content;
                                }
                            }
                        }
                    } else {
                        // For a named app the ManifestManager copy is tried first. The resource
                        // service is asked only when that copy is missing or has empty content.
                        Manifest m = ManifestManager.getInstance().getManifest(appName);
                        if (m != null) {
                            manifest = m.content;
                        }
                        if (TextUtils.isEmpty(manifest)) {
                            IResourceService service = ModuleServices.get(IResourceService.class);
                            if (service != null) {
                                manifest = service.getManifestContent(appName);
                            }else {
                                // With no resource service registered, manifest stays null, so the
                                // call ends in onFail below.
                                ResourceServiceUtils.onServiceNotFound("ManifestHandler");
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(manifest)) {
                        dataCallback.onSuccess(JSON.parseObject(manifest));
                    } else {
                        dataCallback.onFail("Get manifest failed.");
                    }
                    break;
                }
                default:
                    // Any other method name goes to the base class's rejection, which receives the
                    // callback.
                    rejectMissingMethod(method, dataCallback);
                    break;
            }
        }
    }
}
