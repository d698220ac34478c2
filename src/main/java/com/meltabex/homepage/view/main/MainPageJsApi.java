/*
 * JS API executor that acts on one method name. When StringUtils2.equalsIgnoreCaseLength matches
 * the name against "meltabex.closeMainPage", it closes the main page through the browser bridge.
 * Every call passes the auth check, returns an empty string, and is reported as not needing the
 * main thread.
 */
package com.meltabex.homepage.view.main;

import org.json.JSONObject;

import app.bridge2.BridgeRegistry;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.util5.StringUtils2;

public class MainPageJsApi implements JsApiExecutor {
    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        return true;
    }

    @Override
    public String execute(String s, JSONObject jsonObject, int i, String s1, ResultCallback resultCallback) {
        if (StringUtils2.equalsIgnoreCaseLength(s, "meltabex.closeMainPage")) {
            BridgeRegistry.getBrowserBridge().closeMainPage();
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        return false;
    }
}
