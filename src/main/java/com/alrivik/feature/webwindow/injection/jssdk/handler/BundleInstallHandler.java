/*
 * Answers the JS API call bundle.isBundleInstall by checking whether the given module name is in
 * the split-install manager's installed modules, then sends the boolean to the callback under the
 * key installed. Other API names get no reply. checkAuth accepts every call, and the handler does
 * not ask for the main thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.bundle.SplitInstallHelper2;

import app.context2.AppContextHolder;
import jsapi.JsApiHandler;
import jssdk.JsCallback;

import org.json.JSONObject;

public class BundleInstallHandler implements JsApiHandler {
    @Override
    public boolean checkAuth(String apiName, String origin, String extra) {
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject args, int id, String extra, JsCallback callback) {
        if ("bundle.isBundleInstall".equals(apiName)) {
            try {
                // A missing name becomes the empty string and is looked up like any other name.
                String name = args.optString("name", "");
                boolean installed = SplitInstallHelper2.getInstance(AppContextHolder.getContext()).getSplitInstallManager().getInstalledModules().contains(name);
                JSONObject resultData = new JSONObject();
                resultData.put("installed", installed);
                JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, resultData);
                if (callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception ignored) {
                // Any exception from the lookup or from building the JSON is reported as
                // UNKNOWN_ERROR with an empty payload.
                JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }
        // The answer travels only through the callback, so with a null callback the page learns
        // nothing.
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }
}
