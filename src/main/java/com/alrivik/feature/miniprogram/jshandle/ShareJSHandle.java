/*
 * Handles uc.shareAppMessage. It passes the page's share target, query, image URL and title, with
 * the current mini program info, to MiniProgramShareHelper.shareGame.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.content.Context;

import com.uc.miniprogram.game.MiniGamePresenter;
import com.alrivik.feature.miniprogram.impl.MiniProgramShareHelper;

import app.miniprogram.MiniProgramLog;

import adcontext.AdContext;
import jsapi.JsApiHandler;
import app.util5.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 小程序转发接口
 */
public class ShareJSHandle implements JsApiHandler {
    private final Context context;
    private final MiniGamePresenter miniProgram;
    private final AdContext callback;

    public ShareJSHandle(Context context, MiniGamePresenter miniProgram, AdContext callback) {
        this.context = context;
        this.miniProgram = miniProgram;
        this.callback = callback;
        MiniProgramLog.logInfo("ShareJSHandle init");
    }

    @Override
    public boolean canHandle(String method) {
        if (StringUtils2.isEmpty(method)) return false;
        switch (method) {
            case "uc.shareAppMessage":
                return true;
            default:
                return false;
        }
    }

    @Override
    public String invoke(String method, String args, String callbackId) {
        MiniProgramLog.logInfo("ShareJSHandle invoke method=" + method + " args=" + args);
        // If args is not valid JSON the empty object stays, and every field is passed on as an
        // empty string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(args);
        } catch (JSONException e) {
        }
        if ("uc.shareAppMessage".equals(method)) {
            String target = jsonObject.optString("target");
            String query = jsonObject.optString("query");
            String shareImageURL = jsonObject.optString("url");
            String shareTitle = jsonObject.optString("title");
            // A new helper is built for each call, so no helper state carries from one share to
            // the next.
            new MiniProgramShareHelper()
                    .shareGame(miniProgram.getMiniProgramInfo(), target, query, shareImageURL, shareTitle);
            // Success is sent with an empty body as soon as shareGame returns; nothing here waits
            // for or reports the share's outcome.
            callback.sendResult(callbackId, 0, "");
        }
        return null;
    }

}
