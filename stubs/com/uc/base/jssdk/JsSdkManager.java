// Stand-in for the maker's JS SDK bridge (not served by any registry): keeps the table of JS API
// names and the providers of their executors, the live JS contexts, the API grants pages were given, and
// delivers native events to the contexts' hosts (through their sendEvent(String, JSONObject)).
package com.uc.base.jssdk;

import android.util.Log;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class JsSdkManager {
    private static final String TAG = "JsSdkManager";
    private static final JsSdkManager INSTANCE = new JsSdkManager();

    /** API name -> provider (a Supplier, a Kotlin function, an object with getExecutor(), or the executor). */
    private final Map<String, Object> mProviders = new ConcurrentHashMap<>();
    private final Map<String, Object> mExecutors = new ConcurrentHashMap<>();
    private final List<WeakReference<JSSdkContext>> mContexts = new CopyOnWriteArrayList<>();
    private final Set<String> mGrants = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private volatile Object mCallbackDispatcher;
    private volatile Object mThreadPoster;
    private volatile Object mInvokeListener;
    private final List<String> mCurrentThreadHosts = new CopyOnWriteArrayList<>();

    public static JsSdkManager getInstance() {
        return INSTANCE;
    }

    public static JsSdkManager instance() {
        return INSTANCE;
    }

    // ---- set-up ----

    public void setCallbackDispatcher(Object dispatcher) {
        mCallbackDispatcher = dispatcher;
    }

    /** The object whose postToMain(Runnable) runs main-thread APIs. */
    public void setThreadPoster(Object poster) {
        mThreadPoster = poster;
    }

    /** Told of each call first (onSdkInvoke); a true answer means it handled the call. */
    public void setInvokeListener(Object listener) {
        mInvokeListener = listener;
    }

    /** Pages of these hosts run their calls on the calling thread. */
    public void addCurrentThreadHosts(List<String> hosts) {
        if (hosts != null) {
            for (String h : hosts) {
                if (h != null && !h.isEmpty() && !mCurrentThreadHosts.contains(h)) {
                    mCurrentThreadHosts.add(h);
                }
            }
        }
    }

    boolean runsOnCurrentThread(String url) {
        if (url == null) {
            return false;
        }
        String host = android.net.Uri.parse(url).getHost();
        return host != null && mCurrentThreadHosts.contains(host);
    }

    /** Runs the task on the main thread through the thread poster when one is set; false when none is. */
    boolean postToMain(Runnable task) {
        Object poster = mThreadPoster;
        Method m = poster == null ? null : findMethod(poster.getClass(), "postToMain", 1);
        if (m == null) {
            return false;
        }
        call(poster, m, task);
        return true;
    }

    /**
     * Asks the invoke listener; true when it handled the call. The order is the one the app's listeners read
     * (CountingResultHelper, WebLayerVModel, JsInvokeHandler ...): context id, page url, API name, JSON arguments,
     * callback id, mode.
     */
    boolean listenerHandles(int webViewId, String frameUrl, String method, String args, String callbackId, String version) {
        Object l = mInvokeListener;
        Method m = l == null ? null : findMethod(l.getClass(), "onSdkInvoke", 6);
        return m != null && Boolean.TRUE.equals(call(l, m, webViewId, frameUrl, method, args, callbackId, version));
    }

    // ---- registration ----

    public void register(String[] methods, Supplier<?> provider) {
        put(methods, provider);
    }

    public void register(String[] methods, Object provider) {
        put(methods, provider);
    }

    public void registerHandlers(String[] methods, Supplier<?> provider) {
        put(methods, provider);
    }

    public void registerHandlers(String[] methods, Object provider) {
        put(methods, provider);
    }

    public void registerJsApi(String[] methods, Supplier<?> provider) {
        put(methods, provider);
    }

    public void registerJsApi(String[] methods, Object provider) {
        put(methods, provider);
    }

    public void registerApis(String[] methods, Object provider) {
        put(methods, provider);
    }

    private void put(String[] methods, Object provider) {
        if (methods == null || provider == null) {
            return;
        }
        for (String m : methods) {
            if (m != null) {
                mProviders.put(m, provider);
                mExecutors.remove(m);
            }
        }
    }

    /** The executor registered for the API, made once per name; null when none is registered. */
    Object getExecutor(String apiName) {
        if (apiName == null) {
            return null;
        }
        Object executor = mExecutors.get(apiName);
        if (executor != null) {
            return executor;
        }
        Object provider = mProviders.get(apiName);
        if (provider == null) {
            return null;
        }
        if (provider instanceof Supplier) {
            executor = ((Supplier<?>) provider).get();
        } else {
            Method get = findMethod(provider.getClass(), "getExecutor", 0);
            if (get == null && provider instanceof kotlin.jvm.functions.Function0) {
                executor = ((kotlin.jvm.functions.Function0<?>) provider).invoke();
            } else if (get != null) {
                executor = call(provider, get);
            } else {
                executor = provider;
            }
        }
        if (executor != null) {
            mExecutors.put(apiName, executor);
        }
        return executor;
    }

    // ---- contexts ----

    public JSSdkContext createContext(Object host, int id) {
        return createContext(host, id, true);
    }

    public JSSdkContext createContext(Object host, boolean activate) {
        return createContext(host, host == null ? 0 : host.hashCode(), activate);
    }

    public JSSdkContext createContext(Object host, int id, boolean activate) {
        JSSdkContext context = new JSSdkContext(host, id);
        if (activate) {
            context.activate();
        }
        return context;
    }

    void addContext(JSSdkContext context) {
        for (WeakReference<JSSdkContext> ref : mContexts) {
            if (ref.get() == context) {
                return;
            }
        }
        mContexts.add(new WeakReference<>(context));
    }

    private List<JSSdkContext> contexts() {
        List<JSSdkContext> out = new ArrayList<>();
        for (WeakReference<JSSdkContext> ref : mContexts) {
            JSSdkContext c = ref.get();
            if (c == null) {
                mContexts.remove(ref);
            } else {
                out.add(c);
            }
        }
        return out;
    }

    private JSSdkContext findContext(Object target) {
        if (target == null) {
            return null;
        }
        String key = String.valueOf(target);
        for (JSSdkContext c : contexts()) {
            if (String.valueOf(c.getId()).equals(key)) {
                return c;
            }
        }
        return null;
    }

    // ---- events to pages ----

    /** Sends the event to every live context. */
    public void dispatchEvent(String event, Object data) {
        broadcast(event, data);
    }

    public void dispatchEvent(DispatchType type, String event, Object data) {
        broadcast(event, data);
    }

    /** Sends the event to the context whose id is target (a web view id or callback id). */
    public void dispatchEvent(Object target, String event, Object data) {
        sendTo(target, event, data);
    }

    public void dispatch(String event, Object data) {
        broadcast(event, data);
    }

    public void dispatch(DispatchType type, String event, Object data) {
        broadcast(event, data);
    }

    public void send(String event, Object data) {
        broadcast(event, data);
    }

    public void sendEvent(String event, Object data) {
        broadcast(event, data);
    }

    public void broadcastEvent(String event, Object data) {
        broadcast(event, data);
    }

    public void sendEvent(Object target, String event, Object data) {
        sendTo(target, event, data);
    }

    public void sendMessage(Object target, String event, Object data) {
        sendTo(target, event, data);
    }

    public void sendEventToWindow(Object target, String event, Object data) {
        sendTo(target, event, data);
    }

    public void dispatchEventTo(Object target, String event, Object data) {
        sendTo(target, event, data);
    }

    public void dispatchCallbackEvent(Object target, String event, Object data) {
        sendTo(target, event, data);
    }

    public void sendCallbackEvent(Object target, String event, Object data) {
        sendTo(target, event, data);
    }

    /** Calls a page function by name: delivered to every context as an event of that name. */
    public void callJsFunction(String functionName, Object params) {
        broadcast(functionName, params);
    }

    private void broadcast(String event, Object data) {
        JSONObject json = toJson(data);
        for (JSSdkContext c : contexts()) {
            if (c.isActive()) {
                c.sendEvent(event, json);
            }
        }
    }

    private void sendTo(Object target, String event, Object data) {
        JSSdkContext c = findContext(target);
        if (c != null) {
            c.sendEvent(event, toJson(data));
        } else {
            Log.d(TAG, "no JS context " + target + " for event " + event);
        }
    }

    static JSONObject toJson(Object data) {
        if (data == null) {
            return new JSONObject();
        }
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        try {
            if (data instanceof Map) {
                return new JSONObject((Map<?, ?>) data);
            }
            return new JSONObject(data instanceof String ? (String) data : String.valueOf(data));
        } catch (Exception e) {
            JSONObject wrapped = new JSONObject();
            try {
                wrapped.put("data", String.valueOf(data));
            } catch (Exception ignored) {
                // a String value is always accepted
            }
            return wrapped;
        }
    }

    // ---- API grants ----
    // A grant is recorded as the set of its three strings; a check passes only for a recorded grant.

    public void addAuth(String a, String b, String c) {
        mGrants.add(grantKey(a, b, c));
    }

    public void recordAuth(String a, String b, String c) {
        mGrants.add(grantKey(a, b, c));
    }

    public void authorize(String a, String b, String c) {
        mGrants.add(grantKey(a, b, c));
    }

    public boolean checkAuth(String a, String b, String c) {
        return mGrants.contains(grantKey(a, b, c));
    }

    public boolean verifyAuth(String a, String b, String c) {
        return checkAuth(a, b, c);
    }

    public boolean onCheckAuth(String a, String b, String c) {
        return checkAuth(a, b, c);
    }

    public boolean checkPermission(String a, String b, String c) {
        return checkAuth(a, b, c);
    }

    public void logAuthCheck(String namespace, String apiName, String callInfo) {
        Log.d(TAG, "auth check " + namespace + "." + apiName + " " + callInfo);
    }

    private static String grantKey(String a, String b, String c) {
        String[] parts = {a == null ? "" : a, b == null ? "" : b, c == null ? "" : c};
        Arrays.sort(parts);
        return parts[0] + '\u0001' + parts[1] + '\u0001' + parts[2];
    }

    // ---- reflection helpers (executors and hosts are the program's own types) ----

    static Method findMethod(Class<?> cls, String name, int params) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == params && !m.isBridge()) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == params) {
                return m;
            }
        }
        return null;
    }

    static Object call(Object target, Method m, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
