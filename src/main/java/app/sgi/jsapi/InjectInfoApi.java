/*
 * Passes an sgi_info string from page script to the app. After logging the raw call, it validates
 * the payload and sends the web view id and the string in a Bundle as MSG_SGI_INJECT_INFO.
 */
package app.sgi.jsapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class InjectInfoApi extends BaseJsApi {

    @Override
    protected JSApiResult doHandle(String method, JSONObject jsonObject, int webViewId, String originUrl, ResultCallback callback) {
        // String.valueOf turns a null object into the text null, so the call can be logged before
        // the null check.
        String args = String.valueOf(jsonObject);
        String format = " js=sgi.injectInfo webViewId:" + webViewId + " args:" + args + " callerUrl:" + originUrl;
        SgiLog.log(format, false);

        if (jsonObject == null) {
            return new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "jsonObject empty.");
        }

        // A missing key and an empty value are both rejected with INVALID_PARAM.
        String sgi_info = jsonObject.optString("sgi_info", "");
        if (TextUtils.isEmpty(sgi_info)) {
            return new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "sgi_info empty.");
        }

        Bundle bundle = new Bundle();
        bundle.putInt("webViewId", webViewId);
        bundle.putString("sgiInfo", sgi_info);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SGI_INJECT_INFO, 0, 0, bundle);
        return new JSApiResult(JSApiResult.JsResultStatus.OK, "success.");
    }
}
