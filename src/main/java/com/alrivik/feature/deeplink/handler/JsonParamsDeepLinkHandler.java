/*
 * Turns the URL-encoded extra JSON of a deep link into a Bundle of string values and sends it as
 * JSON_PARAMS_COMMAND. Decode and parse failures are swallowed, so the command is always sent,
 * possibly with an empty Bundle, and the handler always returns true.
 */
package com.alrivik.feature.deeplink.handler;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

/**
 * @description: 通用 json cmd 处理
 */
public class JsonParamsDeepLinkHandler implements CachedAdMatcher {
    /**
     * deeplink 中的 json 形式 cmd 命令，这里将其中的数据整理到此
     * json 中的参数会以 String 形式放到 Bundle 中
     */
    @Override
    public boolean matches(AdRequestParams params) {
        Bundle args = new Bundle();
        String jString = params.getExtraJson();
        if (!TextUtils.isEmpty(jString)) {
            try {
                jString = URLDecoder.decode(jString, "UTF-8");//json string 要做一下反转义，然后再解析。
                if (!TextUtils.isEmpty(jString)) {
                    try {
                        JSONObject cmdObj = new JSONObject(jString);//以一个 json 对象形式处理
                        // names() is null for an empty object, so len falls back to 0.
                        JSONArray keys = cmdObj.names();//取到json对象的 key
                        int len = keys != null ? keys.length() : 0;
                        for (int i = 0; i < len; i++) {
                            String key = keys.getString(i);//取出 key
                            // optString turns non-string values into text: {"n":3} puts "3" into
                            // the Bundle, and a nested object becomes its JSON text.
                            String value = cmdObj.optString(key);//取出 value
                            args.putString(key, value);
                        }
                    } catch (JSONException ignore) {
                    }
                }
            } catch (UnsupportedEncodingException ignore) {
            }
        }
        EventDispatcher.getInstance().send(MessageIds.JSON_PARAMS_COMMAND, 0, 0, args);
        return true;
    }
}
