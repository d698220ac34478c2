/*
 * Requests window-behind info for the calling web view through the event bus; the answer comes
 * later via JsResultCallback, not from this method.
 */
package app.sgi.jsapi;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class WindowBehindInfoApi extends BaseJsApi {

    @Override
    protected JSApiResult doHandle(String method, JSONObject jsonObject, int webViewId, String originUrl, ResultCallback callback) {
        JsResultCallback jsResultCallback = new JsResultCallback(callback);
        // The message payload is an array holding the web view id and then the callback wrapper,
        // in that order.
        Object[] param = new Object[]{webViewId, jsResultCallback};
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SGI_GET_WINDOW_BEHIND_INFO, 0, 0, param);

        String args = jsonObject.toString();
        String format = " js=sgi.getWindowBehindInfo webViewId:" + webViewId + " args:" + args + " callerUrl:" + originUrl;
        SgiLog.log(format, false);
        // The null return means invoke sends nothing now; the wrapper delivers the result later.
        return null;
    }
}
