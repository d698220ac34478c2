/*
 * Maps values between Java and the JS engine for bridge calls. convertToJava checks a declared
 * Java parameter type against a JS value, then returns the matching Java value or throws.
 * convertToJs wraps a Java value as a JSValue, and sends fastjson JSONObjects through
 * JSJsonConverter.
 */
package app.jsbridge4;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.JSBoolean;
import com.alibaba.jsi.standard.js.JSNumber;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSString;
import com.alibaba.jsi.standard.js.JSValue;
import com.alibaba.jsi.standard.js.JSVoid;

import java.lang.reflect.Type;

public class JSValueConverter {
    public static Object convertToJava(Type type, JSValue value, JSContext context, boolean strict) throws Exception {
        Class<Integer> intType = Integer.TYPE;
        // Every accepting branch needs strict to be true. A false strict therefore always ends in
        // the "Parameter type not match." exception, as does any type and value pairing not
        // listed.
        if (type == JSONObject.class && strict && value.isJSObject()) {
            // The engine turns the JS object into JSON text, and fastjson then parses that text.
            return JSON.parse(JSJsonConverter.stringifyJson((JSObject) value, context));
        }
        if (type == String.class && strict && value.isString()) {
            return value.isString() ? value.toString(context) : "";
        } else if ((type == intType || type == Integer.class) && strict && value.isNumber()) {
            return value.isNumber() ? Integer.valueOf(((JSNumber) value).asInteger()) : 0;
        } else {
            // long, double and float parameters all receive the number's double value
            if ((type == Long.TYPE || type == Long.class) && strict && value.isNumber()) {
                return value.isNumber() ? ((JSNumber) value).valueOf() : 0.0;
            } else if ((type == Double.TYPE || type == Double.class) && strict && value.isNumber()) {
                return value.isNumber() ? ((JSNumber) value).valueOf() : 0.0;
            } else if ((type == Float.TYPE || type == Float.class) && strict && value.isNumber()) {
                return value.isNumber() ? ((JSNumber) value).valueOf() : 0.0;
            } else if ((type == Boolean.TYPE || type == Boolean.class) && strict && value.isBoolean()) {
                return value.isBoolean() ? ((JSBoolean) value).valueOf() : false;
            } else {
                throw new Exception("Parameter type not match.");
            }
        }
    }

    public static JSValue convertToJs(Arguments arguments, Object value, JSContext context) {
        // Java null becomes JSVoid, and a JSValue passes through unchanged.
        if (value == null) {
            return new JSVoid();
        }
        if (value instanceof JSValue) {
            return (JSValue) value;
        }
        Class<?> cls = value.getClass();
        // Classes are compared exactly, so a subclass of JSONObject, or a type such as Short or
        // Byte, reaches the final branch and becomes JSVoid.
        if (cls == JSONObject.class) {
            // Can return null when the context or its engine is missing, because parseJson does
            // so.
            return JSJsonConverter.parseJson(((JSONObject) value).toJSONString(), context);
        } else if (cls != String.class) {
            Class<Integer> intType = Integer.TYPE;
            if (cls == intType || cls == Integer.class) {
                return new JSNumber(((Integer) value).intValue());
            } else if (cls == Double.TYPE || cls == Double.class) {
                return new JSNumber(((Double) value).doubleValue());
            } else if (cls == Float.TYPE || cls == Float.class) {
                return new JSNumber(((Float) value).floatValue());
            } else if (cls == Long.TYPE || cls == Long.class) {
                return new JSNumber(((Long) value).longValue());
            } else if (cls == Boolean.TYPE || cls == Boolean.class) {
                return new JSBoolean(((Boolean) value).booleanValue());
            } else if (!(value instanceof AccessibleManager) || arguments == null || arguments.thiz() == null) {
                return new JSVoid();
            }
            return arguments.thiz();
        } else {
            return new JSString((String) value);
        }
    }
}
