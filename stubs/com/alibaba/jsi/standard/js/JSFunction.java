// Stand-in for an embedded JavaScript engine (not served by any registry): a function value; calling it runs the
// Java JSCallback it was made from (a script function cannot run, there is no engine).
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSFunction extends JSObject {
    private final JSCallback mCallback;
    private final String mName;

    public JSFunction() {
        this(null, null, null);
    }

    public JSFunction(JSContext context, Object callback, String name) {
        mCallback = callback instanceof JSCallback ? (JSCallback) callback : null;
        mName = name;
    }

    public JSValue call(JSContext context, Object thiz, JSValue[] args) {
        return mCallback == null ? null : mCallback.onCallFunction(new Arguments(context, thiz instanceof JSValue ? (JSValue) thiz : null, args, mName));
    }

    public JSValue onCallFunction(Arguments args) {
        return mCallback == null ? null : mCallback.onCallFunction(args);
    }

    public JSCallback detach(JSContext context) { return mCallback; }
    public String getName(JSContext context) { return mName; }
}
