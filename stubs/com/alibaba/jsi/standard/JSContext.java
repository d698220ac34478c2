// Stand-in for an embedded JavaScript engine (not served by any registry): a plain stand-in; a context holds a global object
// of plain values; running a script fails with a JSException saying no engine is present.
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.java.JavaSupport;
import com.alibaba.jsi.standard.js.JSException;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSValue;

public class JSContext {
    private final JSEngine mEngine;
    private final long mId;
    private final String mTitle;
    private final JSObject mGlobal = new JSObject();
    private final JavaSupport mJavaSupport = new JavaSupport();
    private JSException mException;
    private Object mEventListener;
    private boolean mDisposed;

    public JSContext() {
        this(null, 0, null);
    }

    JSContext(JSEngine engine, long id, String title) {
        mEngine = engine;
        mId = id;
        mTitle = title;
    }

    public long getId() { return mId; }
    public JSEngine getJSEngine() { return mEngine; }
    public CharSequence getTitle() { return mTitle; }
    public JSObject globalObject() { return mGlobal; }
    public JSValue getGlobal(String name) { return mGlobal.get(this, name); }
    public JavaSupport getJavaSupport() { return mJavaSupport; }
    public void setEventListener(Object listener) { mEventListener = listener; }

    public JSValue executeJS(String script, String sourceUrl) {
        mException = new JSException("no JavaScript engine in this build");
        return null;
    }

    public boolean hasException() { return mException != null; }

    public JSException getException() {
        JSException e = mException;
        mException = null;
        return e;
    }

    public void reset() { mException = null; }
    public boolean isDisposed() { return mDisposed; }

    public void dispose() {
        mDisposed = true;
        if (mEngine != null) mEngine.removeContext(this);
    }
}
