/*
 * Serves the "bundle" bridge module with two actions backed by the IResourceService module
 * service. "getBundleInfo" reads bundle metadata, and "minBundleVer" sets a minimum version for a
 * named bundle. handle parses the params string into a JSONObject once and passes it to the
 * matching method, which reports through the callback. When the service is not registered, both
 * methods fail with "service invalid" and call ResourceServiceUtils.onServiceNotFound.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.Version;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.CompassPackageInfo;
import com.uc.compass.cache.ResourceServiceUtils;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.service.ModuleServices;

import java.util.Map;

public class BundleHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "bundle";

    /**
     * The call needs a "version" that Version.parse turns into a non-null value and a non-empty
     * "name". For example, {"name":"home"} with no version fails with "invalid params" before the
     * service is looked up.
     */
    private void setMinBundleVersion(JSONObject jSONObject, IDataCallback<Object> iDataCallback) {
        String bundleName;
        String versionText;
        Version version;
        if (jSONObject != null) {
            versionText = jSONObject.getString("version");
            bundleName = jSONObject.getString("name");
        } else {
            versionText = null;
            bundleName = null;
        }
        if (!TextUtils.isEmpty(versionText)) {
            version = Version.parse(versionText);
        } else {
            version = null;
        }
        if (version == null || TextUtils.isEmpty(bundleName)) {
            if (iDataCallback != null) {
                iDataCallback.onFail("invalid params");
                return;
            }
            return;
        }
        IResourceService iResourceService = ModuleServices.get(IResourceService.class);
        if (iResourceService == null) {
            if (iDataCallback != null) {
                iDataCallback.onFail("service invalid");
            }
            ResourceServiceUtils.onServiceNotFound("BundleHandler");
            return;
        }
        // After setMinVersion the callback receives onSuccess with null data; nothing from the
        // service call is passed back.
        iResourceService.setMinVersion(bundleName, version);
        if (iDataCallback != null) {
            iDataCallback.onSuccess(null);
        }
    }

    /**
     * With a non-empty "name", the result is that bundle's CompassPackageInfo as a JSONObject, or
     * an empty object if the service returns null for it. Without a name, as with null params or
     * {}, the result maps each bundle name to its info object and is empty when there are no
     * bundles.
     */
    public static void getBundleInfo(JSONObject jSONObject, IDataCallback<Object> iDataCallback) {
        IResourceService iResourceService = ModuleServices.get(IResourceService.class);
        if (iResourceService != null) {
            String bundleName = null;
            if (jSONObject != null) {
                bundleName = jSONObject.getString("name");
            }
            JSONObject jSONObject3 = new JSONObject();
            if (!TextUtils.isEmpty(bundleName)) {
                CompassPackageInfo bundleInfo = iResourceService.getBundleInfo(bundleName);
                if (bundleInfo != null) {
                    // Serializing to a JSON string and parsing it back turns the info bean into a
                    // plain JSONObject.
                    jSONObject3 = JSON.parseObject(JSON.toJSONString(bundleInfo));
                }
            } else {
                Map<String, CompassPackageInfo> allBundleInfo = iResourceService.getAllBundleInfo();
                if (allBundleInfo != null && !allBundleInfo.isEmpty()) {
                    for (Map.Entry<String, CompassPackageInfo> entry : allBundleInfo.entrySet()) {
                        jSONObject3.put(entry.getKey(), JSON.parseObject(JSON.toJSONString(entry.getValue())));
                    }
                }
            }
            if (iDataCallback != null) {
                iDataCallback.onSuccess(jSONObject3);
                return;
            }
            return;
        }
        if (iDataCallback != null) {
            iDataCallback.onFail("service invalid");
        }
        ResourceServiceUtils.onServiceNotFound("BundleHandler");
    }

    @Override // com.uc.compass.jsbridge.AbstractJSBridgeHandler
    public void handle(IJSBridgeContext iJSBridgeContext, ICompassWebView iCompassWebView, String actionName, String paramsJson, IDataCallback<Object> iDataCallback) {
        try (TraceEvent scoped = TraceEvent.scoped("BundleHandler.handle")) {
            JSONObject jSONObject = null;
            // Empty or null params leave jSONObject null, and each action method handles that
            // itself. Malformed JSON fails the call before any action is chosen.
            if (!TextUtils.isEmpty(paramsJson)) {
                try {
                    jSONObject = JSON.parseObject(paramsJson);
                } catch (JSONException e2) {
                    iDataCallback.onFail("JSON parse error. " + e2);
                    return;
                }
            }
            // c2 becomes 0 for "getBundleInfo" and 1 for "minBundleVer", and stays 65535 for any
            // other name, which goes to rejectMissingMethod. hashCode only narrows the match and
            // equals decides it.
            char c2 = 65535;
            int hashCode = actionName.hashCode();
            if (hashCode != 1079160902) {
                if (hashCode == 1866509711 && actionName.equals("minBundleVer")) {
                    c2 = 1;
                }
            } else if (actionName.equals("getBundleInfo")) {
                c2 = 0;
            }
            if (c2 == 0) {
                getBundleInfo(jSONObject, iDataCallback);
            } else if (c2 != 1) {
                rejectMissingMethod(actionName, iDataCallback);
            } else {
                setMinBundleVersion(jSONObject, iDataCallback);
            }
        }
    }
}
