// Stand-in for an embedded JavaScript engine (not served by any registry): a plain stand-in; there is no native engine, so
// loadSo reports false; engines and contexts are plain Java objects that evaluate no script.
package com.alibaba.jsi.standard;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class JSEngine extends JSEngineBase {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private final Map<Long, JSContext> mContexts = new ConcurrentHashMap<>();
    private Object mEventListener;
    private boolean mEnableStats;

    public JSEngine() {}

    /** No native JavaScript engine ships with this build. */
    public static boolean loadSo(Context context, Bundle args) { return false; }

    public static JSEngine createInstance(Context context, Bundle args) {
        JSEngine engine = new JSEngine();
        String name = args != null ? args.getString("name") : null;
        if (name != null) register(name, engine);
        return engine;
    }

    public JSContext createContext(String name) {
        JSContext c = new JSContext(this, NEXT_ID.getAndIncrement(), name);
        mContexts.put(c.getId(), c);
        return c;
    }

    public JSContext getContext(long id) { return mContexts.get(id); }
    public int getContextCount() { return mContexts.size(); }
    public void removeContext(JSContext context) { if (context != null) mContexts.remove(context.getId()); }
    public void setEnableStats(boolean enable) { mEnableStats = enable; }
    public void setEventListener(Object listener) { mEventListener = listener; }
}
