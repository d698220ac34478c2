/*
 * Handles page-script calls about Flutter pages: reporting exceptions to logs and statistics,
 * sending an exit-page notification, opening a verification URL with method-channel details, and
 * forwarding pop or push route events to the current Flutter window. Only the two route calls ask
 * for the main thread. For every method, unknown ones included, the script receives an empty OK
 * and execute returns an empty string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.flutter.FlutterWindowHolder;
import com.ucweb.common.util.network.URLUtil;
import flutterlog.FlutterLogHelper;
import jsapi.JsApiHandler;
import jssdk.JsCallback;
import message.EventDispatcher;
import message.MessageIds;
import messaging.NotificationDispatcher;
import event.NotificationIds;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class FlutterApiHandler implements JsApiHandler {

    @Override // jsapi.JsApiHandler
    public boolean checkAuth(String method, String pageUrl, String authInfo) {
        return true;
    }

    @Override // jsapi.JsApiHandler
    public boolean shouldInvokeInMainThread(String method) {
        return "flutter.pushBoostInternalRoute".equals(method) || "flutter.popBoostInternalRoute".equals(method);
    }

    @Override // jsapi.JsApiHandler
    public String execute(String method, JSONObject params, int windowId, String extra, JsCallback jsCallback) {
        EventDispatcher dispatcher;
        int messageId;
        String encode;
        if ("flutter.statException".equals(method)) {
            if (params != null) {
                HashMap hashMap = new HashMap();
                String msg = params.optString("msg", "");
                String stackString = params.optString("stackString", "");
                // The message is cut to its first 250 characters, so a 300-character msg keeps
                // characters 0 to 249. The stack is kept whole.
                if (msg != null && msg.length() > 250) {
                    msg = msg.substring(0, 250);
                }
                hashMap.put("w_msg", msg);
                hashMap.put("stack", stackString);
                hashMap.put("c1", "");
                FlutterLogHelper.logError("wxjserr", params, hashMap);
                HashMap statParams = new HashMap();
                // hashMap holds three entries by now, so the copy always runs. ev_ct is added to
                // the statistics map only, not to what was logged.
                if (!hashMap.isEmpty()) {
                    statParams.putAll(hashMap);
                }
                statParams.put("ev_ct", "flutter_ct");
                StatAgent.onEvent(null, 19999, "flutter_exception", null, null, null, statParams);
            }
        } else if ("flutter.exitPage".equals(method)) {
            NotificationDispatcher.getInstance().sendNotification(NotificationIds.NOTIFY_FLUTTER_EXIT_PAGE);
        } else if ("flutter.verifyMethodChannel".equals(method)) {
            String channelMethod = params.optString("method");
            String channel = params.optString("channel");
            JSONObject arguments = params.optJSONObject("arguments");
            dispatcher = EventDispatcher.getInstance();
            messageId = MessageIds.MSG_OPEN_URL;
            // Channel, method and arguments are packed into one JSON object and URL-encoded as
            // UTF-8. If encoding throws, an empty string is appended as qk_params instead.
            try {
                JSONObject channelJson = new JSONObject();
                channelJson.put("channel", channel);
                channelJson.put("method", channelMethod);
                channelJson.put("arguments", arguments);
                encode = URLEncoder.encode(channelJson.toString(), "UTF-8");
            } catch (Exception e) {
                encode = "";
            }
            // The encoded JSON is appended as qk_params to a fixed verification address, and the
            // result is opened through MSG_OPEN_URL.
            dispatcher.sendMessage(messageId, 0, 0, URLUtil.appendParam("https://www.myquark.cn/?qk_tech=flutter&qk_biz=flutter_api&qk_module=verify&", "qk_params", encode, true));
        } else if ("flutter.popBoostInternalRoute".equals(method)) {
            if (params != null) {
                FlutterAppWindow flutterWindow = FlutterWindowHolder.getInstance().getFlutterWindow();
                String pageName = params.optString("pageName");
                // Nothing is forwarded when no Flutter window is held or pageName is empty.
                if (flutterWindow != null && !TextUtils.isEmpty(pageName)) {
                    flutterWindow.forwardEvent(pageName);
                }
            }
        } else if ("flutter.pushBoostInternalRoute".equals(method) && params != null) {
            FlutterAppWindow flutterWindow2 = FlutterWindowHolder.getInstance().getFlutterWindow();
            String pageName = params.optString("pageName");
            String deepLink = params.optString("deepLink");
            // Push also needs a non-empty deepLink, which is forwarded together with the page
            // name.
            if (flutterWindow2 != null && !TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(deepLink)) {
                flutterWindow2.forwardEventWithData(pageName, deepLink);
            }
        }
        // Reached for every method, so even unmatched methods and skipped branches reply OK with
        // an empty body.
        if (jsCallback != null) {
            jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
        return "";
    }
}
