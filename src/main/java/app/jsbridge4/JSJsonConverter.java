/*
 * Converts between JSON text and JS objects by calling the engine's own global JSON.parse and
 * JSON.stringify inside an EngineScope. After each call, the temporary handles for the global
 * object, JSON, the function and the string are deleted only while config enable_function_call_opt
 * is "1", which is also its default.
 */
package app.jsbridge4;

import android.text.TextUtils;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSString;
import com.alibaba.jsi.standard.js.JSValue;
import com.uc.application.pelvedor.AppWorkerService;
import com.uc.base.module.service.ServiceLocator;

class JSJsonConverter {
    public static JSObject parseJson(String json, JSContext context) {
        // Empty text, a null context or a context without an engine returns null without touching
        // the engine.
        if (TextUtils.isEmpty(json) || context == null || context.getJSEngine() == null) {
            return null;
        }
        EngineScope engineScope = new EngineScope(context.getJSEngine());
        try {
            JSString jsonString = new JSString(json);
            JSObject globalObject = context.globalObject();
            JSObject jsonObject = (JSObject) globalObject.get(context, "JSON");
            JSFunction parseFunction = (JSFunction) jsonObject.get(context, "parse");
            // The parsed result goes back to the caller and is not deleted here.
            JSObject result = (JSObject) parseFunction.call(context, null, new JSValue[]{jsonString});
            // The config is read on every call, so a change applies from the next conversion.
            if ("1".equals(ServiceLocator.get3(AppWorkerService.class).getConfig("enable_function_call_opt", "1"))) {
                globalObject.delete();
                jsonObject.delete();
                parseFunction.delete();
                jsonString.delete();
            }
            return result;
        } finally {
            engineScope.exit();
        }
    }

    public static String stringifyJson(JSObject object, JSContext context) {
        // Returns an empty string for the same missing inputs, and also below when stringify
        // yields null.
        if (object == null || context == null || context.getJSEngine() == null) {
            return "";
        }
        EngineScope engineScope = new EngineScope(context.getJSEngine());
        try {
            JSObject globalObject = context.globalObject();
            JSObject jsonObject = (JSObject) globalObject.get(context, "JSON");
            JSFunction stringifyFunction = (JSFunction) jsonObject.get(context, "stringify");
            JSString jsonString = (JSString) stringifyFunction.call(context, null, new JSValue[]{object});
            // The Java string is taken before jsonString's handle is deleted.
            String result = jsonString != null ? jsonString.toString(context) : "";
            if ("1".equals(ServiceLocator.get3(AppWorkerService.class).getConfig("enable_function_call_opt", "1"))) {
                globalObject.delete();
                jsonObject.delete();
                stringifyFunction.delete();
                if (jsonString != null) {
                    jsonString.delete();
                }
            }
            return result;
        } finally {
            engineScope.exit();
        }
    }
}
