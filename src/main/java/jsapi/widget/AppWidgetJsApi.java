/*
 * Answers two JavaScript bridge calls about home-screen widgets. Results go through the
 * ResultCallback, and the returned string is empty on every path. external.isAppWidgetAdd looks up
 * a widget id in DesktopWidgetManager, while external.isAppWidgetCanAddDirectly combines the H5
 * guide check with the OS version. Any other api name gets no callback at all, so its caller
 * receives no result.
 */
package jsapi.widget;

import android.os.Build;
import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;

import appwidget.WidgetInstallHelper;

import app.jssdk.ResultCallback;

import app.jsapi.JsApiExecutor;

import app.util5.StringUtils2;

import org.json.JSONObject;

import widget.install.DesktopWidgetManager;

public class AppWidgetJsApi implements JsApiExecutor{

    /**
     * Every api is allowed for every url. shouldInvokeInMainThread below likewise lets every call
     * run off the main thread.
     */
    @Override
    public boolean checkAuth(String apiName, String url, String originUrl) {
        return true;
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    @Override
    public String execute(String apiName, JSONObject param, int callbackId, String callbackToken, ResultCallback callback) {
        if (StringUtils2.equalsNullSafe(apiName, "external.isAppWidgetAdd")) {
            if (param == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return "";
            }

            try {
                // A missing or empty widget_id is reported as INVALID_PARAM, the same as a null
                // param object.
                String quickWidgetId = param.optString("widget_id", "");
                if (!TextUtils.isEmpty(quickWidgetId)) {
                    JSONObject resultData = null;
                    resultData = new JSONObject();
                    boolean isAdd = DesktopWidgetManager.getInstance().isWidgetAdded(quickWidgetId);
                    // The flag is sent as the string "1" or "0", not as a JSON boolean.
                    resultData.put("isAdd", isAdd ? "1" : "0");
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultData));
                } else {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                }

            } catch (Exception e) {
                // JSON or lookup failures are also reported as INVALID_PARAM rather than as an
                // error status.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return "";
            }
        } else if (StringUtils2.equalsNullSafe(apiName, "external.isAppWidgetCanAddDirectly")){
            try {
                JSONObject resultJson = new JSONObject();
                boolean isGoH5 = WidgetInstallHelper.shouldGoH5Guide();
                boolean isCompliance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
                // Example: on API 26 (O) or newer with no H5 guide needed, the answer is "1".
                // Below API 26, or whenever the guide is needed, it is "0".
                resultJson.put("isCanAddDirectly",  (isGoH5 || !isCompliance) ? "0" : "1");
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson));
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            }
        }
        return "";
    }
}
