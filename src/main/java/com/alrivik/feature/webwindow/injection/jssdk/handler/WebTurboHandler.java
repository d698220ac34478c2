/*
 * Forwards page preloading commands from JS to the app through EventDispatcher. preloadpage,
 * switchtopreloadpage and dismisspage copy their fields into a map and send it asynchronously.
 * getpreloaddata and checkpreloadpage send synchronously and read an answer back from the same
 * map. Every call, including one with an unknown name, gets exactly one OK reply when a callback
 * is given, and always returns "".
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import message.EventDispatcher;
import message.MessageIds;

public class WebTurboHandler implements JsApiExecutor {

    /**
     * The two synchronous queries; shouldInvokeInMainThread returns true only for these.
     */
    private static final String[] SUPPORTED_METHODS = {
            "webturbo.getpreloaddata",
            "webturbo.checkpreloadpage"
    };

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        boolean match = false;
        // Matching is exact and case-sensitive, and a null method matches nothing.
        for (int i = 0, len = SUPPORTED_METHODS.length; i < len; i++) {
            if (SUPPORTED_METHODS[i] != null && SUPPORTED_METHODS[i].equals(method)) {
                match = true;
                break;
            }
        }
        return match;
    }

    @Override
    public String execute(String name, JSONObject params, int wid, String url, ResultCallback cb) {
        boolean hasCallback = false;
        JSONObject data = null;
        if ("webturbo.preloadpage".equals(name)) {
            // Missing string fields become "" and a missing data object becomes null in the map.
            String pageUrl = params.optString("url");
            String preloadId = params.optString("preloadid");
            JSONObject jsonData = params.optJSONObject("data");
            Map<String, Object> map = new HashMap<>();
            map.put("url", pageUrl);
            map.put("preloadId", preloadId);
            map.put("data", jsonData);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_WEB_TURBO_PRELOAD_PAGE, 0, 0, map);
        } else if ("webturbo.switchtopreloadpage".equals(name)) {
            String pageUrl = params.optString("url");
            JSONObject jsonData = params.optJSONObject("data");
            String preloadId = params.optString("preloadid");
            // A missing delaytoshow becomes 0.
            long delayToShow = params.optLong("delaytoshow");
            String ani = params.optString("ani");
            Map<String, Object> map = new HashMap<>();
            map.put("url", pageUrl);
            map.put("preloadId", preloadId);
            map.put("data", jsonData);
            map.put("delaytoshow", delayToShow);
            map.put("ani", ani);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_WEB_TURBO_SWITCH_TO_PRELOAD_PAGE, 0, 0, map);
        } else if ("webturbo.dismisspage".equals(name)) {
            JSONObject jsonData = params.optJSONObject("data");
            String preloadId = params.optString("preloadid");
            String ani = params.optString("ani");
            Map<String, Object> map = new HashMap<>();
            map.put("data", jsonData);
            map.put("preloadId", preloadId);
            map.put("ani", ani);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_WEB_TURBO_DISMISS_PAGE, 0, 0, map);
        } else if ("webturbo.getpreloaddata".equals(name)) {
            String preloadId = params.optString("preloadid");
            Map<String, Object> map = new HashMap<>();
            map.put("preloadId", preloadId);
            // After the synchronous send, the "result" entry of the same map is read back. If it
            // is absent, data stays null and an empty object is returned below; a value that is
            // not a JSONObject throws ClassCastException.
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_WEB_TURBO_GET_PRELOAD_DATA, 0, 0, map);
            data = (JSONObject) map.get("result");
        } else if ("webturbo.checkpreloadpage".equals(name)) {
            String preloadId = params.optString("preloadid");
            Map<String, Object> map = new HashMap<>();
            map.put("preloadId", preloadId);
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_WEB_TURBO_CHECK_PRELOAD_PAGE, 0, 0, map);
            Object r = map.get("result");
            int state = 0;
            // A result that is not an Integer, or no result at all, reports state 0.
            if (r instanceof Integer) {
                state = (int) r;
            }
            JSONObject result = new JSONObject();
            try {
                result.put("state", state);
            } catch (Exception e) {

            }
            if (cb != null) {
                cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            }
            // Marks that a reply was already sent, so the generic reply below is skipped.
            hasCallback = true;
        }
        // Every other branch replies here with OK and its data, or with an empty object when there
        // is none.
        if (!hasCallback) {
            if (data == null) {
                data = new JSONObject();
            }
            if (cb != null) {
                cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
            }
        }
        return "";
    }

    @Override
    public boolean checkAuth(String method, String namespace, String url) {
        return true;
    }
}
