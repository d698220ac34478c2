/*
 * Routes two statistics calls from mini programs: uc.aplusToUT2 goes to JsStatHandler, and
 * miniapp.statParams updates global extra parameters through MiniProgramStat.setGlobalExtras. Each
 * call replies through callback.sendResult, and invoke always returns null.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.content.Context;

import com.uc.base.jssdk.JSApiResult;
import com.uc.miniprogram.game.MiniGamePresenter;

import app.miniprogram.MiniProgramLog;
import app.miniprogram2.MiniProgramStat;

import adcontext.AdContext;
import jsapi.JsApiHandler;
import app.support3.JsStatHandler;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UtJSHandle implements JsApiHandler {
    private final Context context;
    private final AdContext callback;

    /**
     * miniProgram is accepted but not stored, and nothing in this class depends on it.
     */
    public UtJSHandle(Context context, MiniGamePresenter miniProgram, AdContext callback) {
        this.context = context;
        this.callback = callback;
        MiniProgramLog.logInfo("UtJSHandle init");
    }

    @Override
    public boolean canHandle(String method) {
        if (StringUtils2.isEmpty(method)) return false;
        switch (method) {
            case "uc.aplusToUT2":
            case "miniapp.statParams":
                return true;
            default:
                return false;
        }
    }

    @Override
    public String invoke(String method, String args, String callbackId) {
        MiniProgramLog.logInfo("UtJSHandle invoke method=" + method + " args=" + args);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(args);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }
        switch (method) {
            case "uc.aplusToUT2":
                // Aplus统计接口
                JSApiResult jsApiResult = JsStatHandler.handleJsCall(args);
                // The raw args string, not the parsed object, is handed to JsStatHandler. The
                // ordinal of the returned status enum becomes the result code, so reordering that
                // enum changes the codes the page sees.
                callback.sendResult(callbackId, jsApiResult.getStatus().ordinal(), jsApiResult.getResult());
                break;
            case "miniapp.statParams":
                // 公共参数统计接口
                String action = jsonObject.optString("action", "add");
                JSONObject extra = jsonObject.optJSONObject("data");
                // A missing or non-object data field is reported with code 3 and a plain-string
                // message.
                if (null == extra) {
                    String message = "data is null";
                    callback.sendResult(callbackId, 3, message);
                    return null;
                }
                HashMap<String, String> params = new HashMap<>();
                Iterator<String> iterator = extra.keys();
                // Every value is turned into a string with optString, so {"level":3} is stored as
                // "3" and a nested object becomes its JSON text.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, extra.optString(key));
                }
                // action defaults to "add", and only that exact value passes true; any other
                // action, such as "remove", passes false.
                MiniProgramStat.setGlobalExtras(params, "add".equals(action));
                callback.sendResult(callbackId, 0, "success");
                break;
        }
        return null;
    }
}
