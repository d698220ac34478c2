/*
 * Calls JS functions from Java and pushes events into a page instance. Each call converts the Java
 * arguments with JSValueConverter.convertToJs and runs the function inside an EngineScope that
 * finally always exits. It then asks JSErrorReporter to report any exception the JS left pending.
 * A Java exception during conversion or the call is swallowed, so the caller gets null instead of
 * a throw. The three trailing methods only forward to the first three.
 */
package app.jsbridge4;

import app.web.JsStringUtils;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSValue;
import com.uc.application.pelvedor.PLWInstance;

import org.json.JSONException;
import org.json.JSONObject;

public class JSCallbackInvoker {
    public static JSValue callJsFunction(JSFunction function, JSContext context, String appName, String pageKey, String bundleRelPath, Object... args) {
        JSValue result = null;
        // A null args array returns null without entering the engine; an empty array calls the
        // function with no arguments.
        if (function == null || args == null) {
            return null;
        }
        EngineScope engineScope = new EngineScope(context.getJSEngine());
        try {
            try {
                JSValue[] jsArgs = new JSValue[args.length];
                for (int i = 0; i < args.length; i++) {
                    // No Arguments object is passed, so an AccessibleManager argument becomes
                    // JSVoid rather than a this object.
                    jsArgs[i] = JSValueConverter.convertToJs(null, args[i], context);
                }
                JSValue call = function.call(context, null, jsArgs);
                // Runs after every completed call and does nothing unless the context holds a
                // pending exception.
                JSErrorReporter.reportJsException(context, appName, pageKey, "FunctionName " + function.getName(context), bundleRelPath);
                result = call;
            } catch (Exception ignored) {
            }
            return result;
        } finally {
            engineScope.exit();
        }
    }

    public static JSValue callJsFunctionSingle(Object arg, JSFunction function, JSContext context, String appName, String pageKey, String bundleRelPath) {
        JSValue result = null;
        if (function == null) {
            return null;
        }
        EngineScope engineScope = new EngineScope(context.getJSEngine());
        try {
            try {
                // A null arg still yields one argument, a JSVoid.
                JSValue call = function.call(context, null, new JSValue[]{JSValueConverter.convertToJs(null, arg, context)});
                JSErrorReporter.reportJsException(context, appName, pageKey, "FunctionName " + function.getName(context), bundleRelPath);
                result = call;
            } catch (Exception ignored) {
            }
            return result;
        } finally {
            engineScope.exit();
        }
    }

    public static void sendEvent(PLWInstance instance, String event, JSONObject data) {
        JSONObject message = new JSONObject();
        try {
            message.put("event", event);
            message.put("data", data);
        } catch (JSONException ignored) {
        }
        String json = message.toString();
        // The JSON text is built even when instance is null; only the executeJs call is skipped.
        if (instance != null) {
            instance.executeJs(JsStringUtils.buildOnMessageCall(json), "sendEvent", null);
        }
    }

    /** Same as {@link #callJsFunction}. */
    public static JSValue callFunction(JSFunction function, JSContext context, String appName, String pageKey, String bundleRelPath, Object... args) {
        return callJsFunction(function, context, appName, pageKey, bundleRelPath, args);
    }

    /** Same as {@link #callJsFunctionSingle}. */
    public static JSValue callWithArg(Object arg, JSFunction function, JSContext context, String appName, String pageKey, String bundleRelPath) {
        return callJsFunctionSingle(arg, function, context, appName, pageKey, bundleRelPath);
    }

    /** Same as {@link #sendEvent}. */
    public static void invoke(PLWInstance instance, String event, JSONObject data) {
        sendEvent(instance, event, data);
    }
}
