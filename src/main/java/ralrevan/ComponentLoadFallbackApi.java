/*
 * JS API executor that answers every call with a failure. Authorization always passes and
 * execution runs on the main thread. Each call shows a "component failed to load" toast and
 * reports INVALID_PARAM with an empty payload.
 */
package ralrevan;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.ui.toast.ToastManager;

import app.jsapi.JsApiExecutor;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

public class ComponentLoadFallbackApi implements JsApiExecutor {
    @Override
    public boolean shouldInvokeInMainThread(String action) {
        return true;
    }

    @Override
    public boolean checkAuth(String action, String url, String origin) {
        JsSdkManager.getInstance().authorize(action, url, origin);
        return true;
    }

    @Override
    public String execute(String action, JSONObject params, int callbackId, String url, ResultCallback resultCallback) {
        ToastManager.getInstance().showToast("组件加载失败", 0);
        resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
        // There is no synchronous result; the outcome goes only through resultCallback.
        return null;
    }
}
