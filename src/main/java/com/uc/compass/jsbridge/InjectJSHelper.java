/*
 * Static builders for script snippets injected into pages: CSS insets from the status bar height,
 * environment values on window.compass.env, timestamped response objects, event dispatch script
 * and a document check. ensureCompassDefined can wrap a script in a closure pushed onto a compass
 * array instead of running it directly.
 */
package com.uc.compass.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.ResUtil;
import com.uc.compass.base.Settings;

public class InjectJSHelper {
    public InjectJSHelper() {
    }

    /**
     * Converts the status bar height from pixels to a CSS value for the top inset and sets the
     * bottom inset to 0vw. Returns null when context is null or the conversion gives null.
     */
    public static String getImmersiveJS(@NonNull Context context) {
        if (context != null) {
            int paramPxHeight = ResUtil.getStatusBarHeightCompat(context);
            String cssValue = ResUtil.pixels2CssValue(context, paramPxHeight);
            if (cssValue != null) {
                String immersive = "document.documentElement.style.setProperty('--immersive-area-inset-top', '" + cssValue + "');";
                immersive += "document.documentElement.style.setProperty('--immersive-area-inset-bottom', '0vw');";
                return immersive;
            }
        }
        return null;
    }

    /**
     * Key "theme" with value "dark" gives
     * if(window.compass&&window.compass.env){window.compass.env.theme="dark";}. An empty key or
     * value gives an empty string.
     */
    public static String getDefineEnvJS(String key, String value) {
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) ? "if(window.compass&&window.compass.env){window.compass.env." + key + "=" + JSON.toJSONString(value) + ";}" : "";
    }

    public static JSONObject obtainResponseObject() {
        JSONObject response = new JSONObject();
        // _t holds the creation time in milliseconds.
        response.put("_t", System.currentTimeMillis());
        return response;
    }

    public static String getDispatchEventJS(String eventName) {
        return getDispatchEventJS(eventName, new JSONObject());
    }

    @Deprecated
    public static String getDispatchEventJS(String eventName, JSONObject data) {
        return CommonUtil.getDispatchEventJS(eventName, data);
    }

    /**
     * When the setting is on and the script is not empty, the script goes inside an arrow function
     * that is pushed onto window.compass, which is created as an array if absent.
     */
    public static String ensureCompassDefined(String script) {
        if (!TextUtils.isEmpty(script) && Settings.getInstance().getBoolean("cms_compass_enable_inject_js_optimize")) {
            String newScript = "window.compass=window.compass||[];";
            newScript += "window.compass.push([()=>{" + script + "}]);";
            return newScript;
        } else {
            return script;
        }
    }

    /**
     * Applies the same wrapping, using globalThis, in place on the builder and returns it. A null
     * builder is returned as it is.
     */
    public static StringBuilder ensureCompassDefined(StringBuilder script) {
        if (script != null) {
            if (Settings.getInstance().getBoolean("cms_compass_enable_inject_js_optimize")) {
                script.insert(0, "globalThis.compass=globalThis.compass||[];globalThis.compass.push([()=>{");
                script.append("}]);");
            }
        }
        return script;
    }

    public static String checkDocumentJS() {
        // Logs an error when the document or its root element is missing
        return "(()=>{"
                + "if(!document || !document.documentElement)"
                + "console.error('compass_js', 'document=' + document + ', documentElement=' + (document && document.documentElement));"
                + "})();";
    }
}
