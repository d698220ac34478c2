package promote;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jsapi.JsApiHandler;
import jssdk.JsCallback;

/**
 * Serves "promote.getRecommend". No page-side caller in the tree shows its parameters or answer, so it
 * answers INVALID_METHOD ("not supported").
 */
public class PromoteRecommendJsHandler implements JsApiHandler {

    @Override
    public boolean checkAuth(String apiName, String pageUrl, String authInfo) {
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject args, int windowId, String extra, JsCallback callback) {
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, "not supported"));
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }
}
