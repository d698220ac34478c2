// Stand-in for an embedded JavaScript engine (not served by any registry): the receiver and arguments of a call.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class Arguments {
    private final JSContext mContext;
    private final JSValue mThiz;
    private final JSValue[] mArgs;
    private final String mFunctionName;

    public Arguments() {
        this(null, null, null, null);
    }

    public Arguments(JSContext context, JSValue thiz, JSValue[] args, String functionName) {
        mContext = context;
        mThiz = thiz;
        mArgs = args == null ? new JSValue[0] : args;
        mFunctionName = functionName;
    }

    public JSContext getContext() { return mContext; }
    public JSValue[] arguments() { return mArgs; }
    public int count() { return mArgs.length; }
    public JSValue get(int index) { return index >= 0 && index < mArgs.length ? mArgs[index] : null; }
    public String getFunctionName() { return mFunctionName; }
    public JSValue thiz() { return mThiz; }
}
