/*
 * Wraps a JsBridge call: with no function name it calls the bridge directly and returns its
 * JSValue, otherwise it calls the named function.
 */
package app.connector;

import android.text.TextUtils;

import app.jsbridge4.JsBridge;
import com.alibaba.jsi.standard.js.JSValue;

public class JsCallHandler {
    private JsBridge jsBridge;
    private String funcName;

    public JsCallHandler(String func, JsBridge jsBridge) {
        this.jsBridge = jsBridge;
        this.funcName = func;
    }

    public JSValue invoke(Object info) {
        if (jsBridge != null) {
            if (TextUtils.isEmpty(funcName)) {
                return jsBridge.call(info);
            } else {
                jsBridge.callFunction(info, funcName);
            }
        }
        // Null both when a function name was used and when no bridge was given.
        return null;
    }
}
