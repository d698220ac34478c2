/*
 * Adapts the JS SDK bridge interface to one PLWInstance. Events and callbacks become script
 * strings, and each is queued on the instance through executeJs. Payloads are encrypted first when
 * AppWorkerService.isEncryptEnabled is true. Once detach is called, every later script is logged
 * and dropped instead of run.
 */
package com.uc.application.pelvedor;

import com.uc.base.module.service.ServiceLocator;
import com.uc.webview.export.extension.JSInterface;
import app.jssdk.JsBridge;
import app.web.JsStringUtils;
import jsutil.StringEncryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS API
 */
class JSAPIImpl implements JsBridge {
    private PLWInstance instance;

    public JSAPIImpl(PLWInstance instance) {
        this.instance = instance;
    }

    /**
     * Runs a fixed bootstrap script rather than bridgeScript. The script defines
     * window.ucapi.invoke, which stores success/fail handlers under the method name plus a counter
     * and calls UCShellJava.sdkInvoke. UCShellJava.sdkCallback then looks up the stored handler,
     * runs success on code 0 or fail otherwise, and deletes it. ucapi.on registers listeners that
     * UCShellJava.sdkEventFire triggers.
     */
    @Override
    public void injectJsSdkBridge(String bridgeScript) {
        executeJsScript("\"use strict\";!function(t){function e(t){t=\"BridgeLog:\"+t,ucapi&&ucapi.debug&&alert(t)}function i(t,e,i){var n={errCode:e,ext:i};t.fail&&t.fail.call(this,n)}function n(){return o}function r(i,n,r){e(\"invokeNative: \"+i+\":\"+r+\":\"+n),t[c][a](i,n,r,f.LOAD_URL)}function s(t,r,s,c){if(c)try{c=JSON.parse(c)}catch(t){c=\"\",e(\"nativeCallback: JSON parse err:\"+t)}var a=n(),o=a[r];void 0!==o?(s===u.OK?o.success&&o.success.call(this,c):i(o,s,c),delete a[r]):e(\"no callback:\"+r)}var c=\"UCShellJava\",a=\"sdkInvoke\",o={},l=Math.floor(1e4*Math.random()),u={OK:0,ACCESS_DENY:1,INVALID_METHOD:2,INVALID_PARAM:3,UNKNOWN_ERROR:4},f={LOAD_URL:\"0\"};t.ucapi=t.ucapi||{};var v=Object.prototype.toString,h=function(t){return\"[object String]\"===v.call(t)},d=function(t){return\"[object Function]\"===v.call(t)};if(!function(){return!(!t[c]||!d(t[c][a]))}())return void e(\"UCShellJava.sdkInvoke not exsit\");t.ucapi.invoke=function(t,e){if(!t)return void i(e,u.INVALID_PARAM,\"method is null\");var s=t+l++,c={};e&&e.success&&(c.success=e.success,delete e.success),e&&e.fail&&(c.fail=e.fail,delete e.fail),n()[s]=c,e=e&&!h(e)?JSON.stringify(e):\"\",r(t,e,s)},t[c].sdkCallback=function(t,i,n){e(\"nativeCallback:\"+t+\":\"+i+\":\"+n),s(f.LOAD_URL,t,i,n)};var p=function(){this.listener={}};p.prototype={constructor:this,addEvent:function(t,e){return\"string\"==typeof t&&\"function\"==typeof e&&(void 0===this.listener[t]?this.listener[t]=[e]:void 0!==this.listener[t][e]&&this.listener[t].push(e)),this},fireEvent:function(t,e){if(t&&this.listener[t]){var i=this.listener[t];for(var n in i)i.hasOwnProperty(n)&&i[n].call(this,e)}return this},removeEvent:function(t){return t&&this.listener[t]&&delete this.listener[t],this}};var O=new p;t.ucapi.on=function(t,e){O.addEvent(t,e)},t[c].sdkEventFire=function(t,i){if(e(\"nativeEventFire:\"+t+\":\"+i),i)try{i=JSON.parse(i)}catch(t){}O.fireEvent(t,i)}}(window);",
                "injectJsSdkBridge");
    }

    /**
     * addJavaObject does not add the object at once; it posts the work to the worker thread.
     */
    @Override
    public void addJavascriptInterface(Object obj, String name) {
        this.instance.addJavaObject(obj, name);
    }

    /**
     * Returns a constant URL, which is reported to the JS SDK as the caller of every call.
     */
    @Override
    public String getCallerUrl() {
        return "www.appworker.uc.cn";
    }

    /**
     * Wraps the event as {"event":..., "data":...}. A JSONException is swallowed, so a partial
     * object may still be sent. The escaped, possibly encrypted, string itself is what gets
     * executed.
     */
    @Override
    public void sendEvent(String event, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("data", data);
        } catch (JSONException e) {
        }
        String jsonString = json.toString();
        String script = JsStringUtils.escape(ServiceLocator.getService(AppWorkerService.class).isEncryptEnabled() ? StringEncryptor.encrypt(jsonString) : jsonString);
        executeJsScript(script, "sendEvent");
    }

    /**
     * Builds UCShellJava.sdkCallback('id', code, "data"). String.valueOf turns null data into
     * "null", and JSONObject.quote makes it a valid JS string literal, so quotes in data cannot
     * end the argument.
     */
    @Override
    public void sendCallback(String callbackId, int errorCode, String data,
                             int callbackType, JSInterface.JSRoute route) {
        String callbackData = ServiceLocator.getService(AppWorkerService.class).isEncryptEnabled() ? StringEncryptor.encrypt(data) : data;
        String script = "javascript:UCShellJava.sdkCallback('" + callbackId + "'," + errorCode + "," + JSONObject.quote(String.valueOf(callbackData)) + ");";
        executeJsScript(script, "sendCallback");
    }

    @Override
    public void sendCallback(String callbackId) {
        // NOTE: 先暂不实现。
    }

    /**
     * PLWInstance.destroyInstance calls this so that callbacks arriving after teardown no longer
     * reach the disposed instance.
     */
    public void detach() {
        // 解除与实例的关联，之后的脚本执行会被忽略
        this.instance = null;
    }

    private void executeJsScript(String js, String name) {
        // Reads the field once into a local, so the null check and the executeJs call use the same
        // reference.
        PLWInstance ref = this.instance;
        if (ref == null) {
            // executeJS at destroyed plwInstance, ignore it deliberately, just for debug.
            PelveDorLog.logTagged("JSAPIImpl", "executeJS.ignore plwInstance is destroy " + js + " file " + name);
            return;
        }
        ref.executeJs(js, name, null);
    }
}
