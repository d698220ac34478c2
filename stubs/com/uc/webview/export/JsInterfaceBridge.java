// Stand-in for the embedded web engine SDK (not served by any registry): lets a page call methods marked with this
// SDK's JavascriptInterface/AsyncJavascriptInterface through the platform WebView, which only exposes methods marked
// with android.webkit.JavascriptInterface. The platform sees one dispatcher object; a small script makes
// window[name].method(args...) call it, and the dispatcher invokes the marked method by reflection.
package com.uc.webview.export;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

final class JsInterfaceBridge {
    static final String PREFIX = "__sdkjsi_";

    private final Object mTarget;
    private final Map<String, Method> mMethods = new HashMap<>();

    JsInterfaceBridge(Object target) {
        mTarget = target;
        for (Method m : target.getClass().getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class) || m.isAnnotationPresent(AsyncJavascriptInterface.class)) {
                mMethods.put(m.getName() + "/" + m.getParameterTypes().length, m);
            }
        }
    }

    /** True when the object has methods marked with this SDK's annotations. */
    static boolean needsBridge(Object target) {
        for (Method m : target.getClass().getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class) || m.isAnnotationPresent(AsyncJavascriptInterface.class)) return true;
        }
        return false;
    }

    /** Script that defines window[name] as a proxy onto the dispatcher, unless the page already has it. */
    static String installScript(String name) {
        String q = JSONObjectQuote.quote(name);
        String d = JSONObjectQuote.quote(PREFIX + name);
        return "(function(){var n=" + q + ",d=window[" + d + "];if(!d||window[n])return;"
                + "window[n]=new Proxy({},{get:function(t,m){return function(){"
                + "var r=d.invoke(String(m),JSON.stringify(Array.prototype.slice.call(arguments)));"
                + "return r==null?undefined:JSON.parse(r);};}});})();";
    }

    /** Called from the page: runs the marked method and answers its result as JSON text (null for none). */
    @android.webkit.JavascriptInterface
    public String invoke(String method, String argsJson) {
        try {
            JSONArray args = argsJson == null ? new JSONArray() : new JSONArray(argsJson);
            Method m = mMethods.get(method + "/" + args.length());
            if (m == null) return null;
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) values[i] = convert(args.isNull(i) ? null : args.get(i), types[i]);
            Object result = m.invoke(mTarget, values);
            if (m.getReturnType() == void.class || result == null) return null;
            return new JSONArray().put(result).toString().replaceFirst("^\\[", "").replaceFirst("]$", "");
        } catch (JSONException | ReflectiveOperationException | RuntimeException e) {
            android.util.Log.w("JsInterfaceBridge", "call " + method + " failed", e);
            return null;
        }
    }

    private static Object convert(Object v, Class<?> type) {
        if (type == String.class) return v == null ? null : String.valueOf(v);
        if (type == int.class || type == Integer.class) return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : Integer.parseInt(String.valueOf(v));
        if (type == long.class || type == Long.class) return v instanceof Number ? ((Number) v).longValue() : v == null ? 0L : Long.parseLong(String.valueOf(v));
        if (type == double.class || type == Double.class) return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0d : Double.parseDouble(String.valueOf(v));
        if (type == float.class || type == Float.class) return v instanceof Number ? ((Number) v).floatValue() : v == null ? 0f : Float.parseFloat(String.valueOf(v));
        if (type == boolean.class || type == Boolean.class) return v instanceof Boolean ? v : v != null && Boolean.parseBoolean(String.valueOf(v));
        return v;
    }

    private static final class JSONObjectQuote {
        static String quote(String s) {
            return org.json.JSONObject.quote(s);
        }
    }
}
