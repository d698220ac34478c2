package com.alrivik.base.ubox.uboxdelegate.helper;

import app.jsbridge4.JSValueConverter;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSValue;

import java.lang.reflect.Method;

/**
 * JS API: the annotated java method
 *
 */
public class JsApiMethod {
    private final Method method;
    private final Object target;

    public JsApiMethod(Object target, Method method) {
        this.target = target;
        this.method = method;
    }

    public String getMethodName() {
        return method.getName();
    }

    /**
     * Converts script arguments to the Java parameter types and calls the method, returning its
     * result as a script value, or null on any failure.
     */
    public JSValue invoke(UBoxApi api, JSContext jsContext, Arguments jsArguments) {
        JSValue args[] = jsArguments.arguments();
        final Object[] callArgs = new Object[args.length];
        for (int i = 0; i < callArgs.length; i++) {
            final JSValue jsValue = args[i];
            // Functions are passed through unconverted so the Java method can call them back
            // later.
            if (jsValue instanceof JSFunction) {
                callArgs[i] = jsValue;
            } else if (jsValue != null) {
                try {
                    // A failed conversion leaves that argument null instead of stopping the call.
                    // More arguments than parameters make this throw and also leave it null.
                    final Object jArg = JSValueConverter.convertToJava(method.getParameterTypes()[i], jsValue, jsContext, true);
                    callArgs[i] = jArg;
                } catch (Exception e) {
                }
            }
            // Every argument handle, converted or not, is handed to api to be freed on destroy.
            api.addReleaseWaiting(jsValue);
        }

        JSValue jsValue = null;
        try {
            // An argument count that differs from the parameter count makes invoke throw, and the
            // result is then null.
            final Object ret = method.invoke(target, callArgs);
            jsValue = JSValueConverter.convertToJs(jsArguments, ret, jsContext);
        } catch (Exception e) {
        }
        return jsValue;
    }
}
