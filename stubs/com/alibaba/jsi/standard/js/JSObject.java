// Stand-in for an embedded JavaScript engine (not served by any registry): a plain Java holder of a script value. An object is a map of named properties.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSObject extends JSValue {
    private final Map<String, JSValue> mProperties = new LinkedHashMap<>();

    public JSObject() {}
    public JSObject(JSContext context) {}

    public JSValue get(JSContext context, String name) { return mProperties.get(name); }
    public JSValue get(JSContext context, JSValue key) { return key == null ? null : mProperties.get(key.toString()); }
    public void set(JSContext context, String name, JSValue value) { mProperties.put(name, value); }

    /** Nothing is attached to a plain object. */
    public void detachJSCallback(JSContext context) { }

    public JSArray getOwnPropertyNames(JSContext context) {
        JSArray names = new JSArray();
        for (String n : mProperties.keySet()) names.add(new JSString(n));
        return names;
    }
}
