/*
 * Answers JavaScript bridge calls that ask for the version strings of one named bundle. checkAuth
 * registers the call with JsSdkManager and then grants it. execute reads "bizName", picks a lookup
 * on the BundleVersionManager singleton by exact method name, wraps the result in a JSONObject,
 * and delivers it through the callback. The returned string is empty on every path, so callers
 * must read the answer from the callback.
 */
package app.bundle.version;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import util.StringUtils;

public class BundleVersionApi implements JsApiExecutor {

    @Override
    public boolean checkAuth(String methodName, String schema, String url) {
        // The registration runs on every check, and access is granted whatever the inputs are.
        JsSdkManager.getInstance().addAuth(methodName, schema, url);
        return true;
    }

    @Override
    public String execute(String method, JSONObject data, int callId,
                          String schema, ResultCallback callback) {
        // Without bizName the callback gets an INVALID_PARAM error, so the caller still gets an answer.
        String bundleName = data.optString("bizName", null);
        if (bundleName == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "MISSING BIZNAME"));
            return "";
        }

        // ret stays null when the method matches none of the names below, and in that case no
        // callback is made at all.
        JSApiResult ret = null;
        if (StringUtils.isSame(method, "aionBundleManager.getRunningVersion")) {
            String runningVersion = BundleVersionManager.getInstance().getRunningVersion(bundleName);
            ret = new JSApiResult(JSApiResult.JsResultStatus.OK, buildVersionJson(runningVersion));
        } else if (StringUtils.isSame(method, "aionBundleManager.getUCacheVersion")) {
            String ucacheVersion = BundleVersionManager.getInstance().getUCacheVersion(bundleName);
            ret = new JSApiResult(JSApiResult.JsResultStatus.OK, buildVersionJson(ucacheVersion));
        } else if (StringUtils.isSame(method, "aionBundleManager.getAOTVersion")) {
            String aotVersion = BundleVersionManager.getInstance().getAotVersion(bundleName);
            ret = new JSApiResult(JSApiResult.JsResultStatus.OK, buildVersionJson(aotVersion));
        } else if (StringUtils.isSame(method, "aionBundleManager.getLocalVersion")) {
            String localVersion = BundleVersionManager.getInstance().getLocalVersion(bundleName);
            ret = new JSApiResult(JSApiResult.JsResultStatus.OK, buildVersionJson(localVersion));
        } else if (StringUtils.isSame(method, "aionBundleManager.getCurrentVersion")) {
            String currentVersion = BundleVersionManager.getInstance().getCurrentVersion(bundleName);
            ret = new JSApiResult(JSApiResult.JsResultStatus.OK, buildVersionJson(currentVersion));
        } else if (StringUtils.isSame(method, "aionBundleManager.getAllVersions")) {
            // The three sources are read separately here rather than through getCurrentVersion, so
            // the caller sees each raw value side by side.
            String runningVersion = BundleVersionManager.getInstance().getRunningVersion(bundleName);
            String aotVersion = BundleVersionManager.getInstance().getAotVersion(bundleName);
            String ucacheVersion = BundleVersionManager.getInstance().getUCacheVersion(bundleName);
            JSONObject versionJson = new JSONObject();
            try {
                // With org.json, putting a null value removes the key, so a source with no version
                // leaves its key out of the object.
                versionJson.put("runningVersion", runningVersion);
                versionJson.put("aotVersion", aotVersion);
                versionJson.put("ucacheVersion", ucacheVersion);

            } catch (JSONException ex) {
                // do nothing.
            }
            // A swallowed JSONException still lets the partly filled object go out with status OK.
            ret = new JSApiResult(JSApiResult.JsResultStatus.OK, versionJson);
        }

        // The callback runs only for a recognised method name; the missing-bizName case has
        // already answered above.
        if (ret != null) {
            callback.onResult(ret);
        }

        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        // Returning false for every method means these lookups are not tied to the main thread.
        return false;
    }

    /**
     * Puts the single version under the key "version"; a null version yields an empty object.
     */
    private JSONObject buildVersionJson(String version) {
        JSONObject json = new JSONObject();
        try {
            json.put("version", version);
        } catch (JSONException ex) {

        }
        return json;
    }

}
