// Stand-in for an embedded JavaScript engine (not served by any registry): an object template listing named
// functions (name -> id); objects made from it carry one function per entry calling back the given JSCallback.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class Template implements Deletable {
    private final Map<String, Integer> mFunctions = new LinkedHashMap<>();

    public static Template create() {
        return new Template();
    }

    public void addFunction(String name, int id) {
        mFunctions.put(name, id);
    }

    public JSObject newJSObject(JSContext context, Object callback) {
        JSObject obj = new JSObject(context);
        for (String name : mFunctions.keySet()) obj.set(context, name, new JSFunction(context, callback, name));
        return obj;
    }

    @Override
    public void delete() {
        mFunctions.clear();
    }
}
