package com.uc.miniprogram.jsapi;

import android.webkit.JavascriptInterface;

import adcontext.AdContext;

import app.miniprogram.MiniProgramLog;

import org.json.JSONObject;

/**
 * The object a game page or worker sees as "qkminigram": page calls go to the JSManager, and the
 * manager's events and call results go back through the JS callback its host sets.
 */
public class GameJsBridge {
    /** Defines uc.invoke on the page; results come back through uc.callback with the call's id. */
    private static final String INJECT_JS = "(function(){"
            + "if(window.uc&&window.uc.__qkBridge){return;}"
            + "var bridge=window.qkminigram;var callbacks={};var seq=0;"
            + "window.uc=window.uc||{};uc.__qkBridge=true;"
            + "uc.invoke=function(method,args,cb){var id='';"
            + "if(typeof cb==='function'){id='qkcb_'+(++seq);callbacks[id]=cb;}"
            + "return bridge.invoke(method,typeof args==='string'?args:JSON.stringify(args||{}),id);};"
            + "if(!uc.callback){uc.callback=function(id,code,data){var f=callbacks[id];"
            + "if(f){delete callbacks[id];f(code,data?decodeURIComponent(data):'');}};}"
            + "})();";

    private final JSManager manager;
    private volatile AdContext jsCallback;

    public GameJsBridge(JSManager manager) {
        this.manager = manager;
    }

    /** Where events and call results go: the web view or the worker that runs the game. */
    public void setJSCallback(AdContext callback) {
        this.jsCallback = callback;
    }

    @JavascriptInterface
    public String invoke(String method, String args, String callbackId) {
        return manager.invoke(method, args, callbackId);
    }

    public void dispatchEvent(String eventName, JSONObject data) {
        AdContext callback = jsCallback;
        if (callback == null) {
            MiniProgramLog.logInfo("GameJsBridge event dropped, no JS callback: " + eventName);
            return;
        }
        callback.sendEvent(eventName, data);
    }

    public void callback(String callbackId, int status, String result) {
        AdContext callback = jsCallback;
        if (callback == null) {
            MiniProgramLog.logInfo("GameJsBridge result dropped, no JS callback: " + callbackId);
            return;
        }
        callback.callback(callbackId, status, result);
    }

    public String getInjectJs() {
        return INJECT_JS;
    }
}
