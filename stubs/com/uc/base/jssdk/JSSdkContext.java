// Stand-in for the maker's JS SDK bridge (not served by any registry): one JS context (a page or a
// worker). A call names an API, its JSON arguments and a callback id; the context finds the registered
// executor, calls its execute(method, args, callbackId, callerUrl, resultCallback) and hands the result
// to its host's sendCallback(callbackId, status, result, type, route). Events go to host.sendEvent.
package com.uc.base.jssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class JSSdkContext {
    private static final String TAG = "JSSdkContext";

    private final Object mHost;
    private final int mId;
    private volatile boolean mActive;
    private volatile boolean mInitialized;

    public JSSdkContext(Object host) {
        this(host, host == null ? 0 : host.hashCode());
    }

    JSSdkContext(Object host, int id) {
        mHost = host;
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public Object getHost() {
        return mHost;
    }

    public boolean isActive() {
        return mActive;
    }

    public void initialize() {
        mInitialized = true;
    }

    /** Makes the context receive events. */
    public void activate() {
        mActive = true;
        JsSdkManager.getInstance().addContext(this);
    }

    public String invokeApi(String apiName, String params, String callbackId, String type, Object route) {
        return invoke(apiName, params, callbackId, type, route);
    }

    public String invokeJsApi(String apiName, String params, String callbackId, String type, Object route) {
        return invoke(apiName, params, callbackId, type, route);
    }

    /** A command from the page's bridge: values are method, arguments, callback id and mode. */
    public String handleJsCommand(String namespace, String name, String[] values) {
        if (values == null || values.length < 3) {
            return "";
        }
        String result = invoke(values[0], values[1], values[2], values.length > 3 ? values[3] : null, null);
        return result == null ? "" : result;
    }

    /**
     * Runs the API and returns its synchronous answer; the asynchronous answer goes to the host.
     * An unknown API answers INVALID_METHOD and arguments that are not JSON answer INVALID_PARAM.
     */
    public String invoke(final String apiName, String params, final String callbackId, final String type, final Object route) {
        final String callerUrl = callerUrl();
        // The invoke listener is told of each call; the app's listener answers true for every call, so its answer does
        // not stop the call from reaching the API's executor.
        JsSdkManager.getInstance().listenerHandles(mId, callerUrl, apiName, params, callbackId, type);
        final Object executor = JsSdkManager.getInstance().getExecutor(apiName);
        if (executor == null) {
            reply(callbackId, new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""), type, route);
            return "";
        }
        final JSONObject args;
        try {
            args = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
        } catch (Exception e) {
            reply(callbackId, new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is not JSON"), type, route);
            return "";
        }
        final Method execute = JsSdkManager.findMethod(executor.getClass(), "execute", 5);
        if (execute == null) {
            reply(callbackId, new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""), type, route);
            return "";
        }
        final Object resultCallback = makeResultCallback(execute.getParameterTypes()[4], callbackId, type, route);
        final int numericId = numericId(callbackId);
        Method onMain = JsSdkManager.findMethod(executor.getClass(), "shouldInvokeInMainThread", 1);
        boolean mainThread = onMain != null && Boolean.TRUE.equals(JsSdkManager.call(executor, onMain, apiName))
                && !JsSdkManager.getInstance().runsOnCurrentThread(callerUrl);
        if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            Runnable task = () -> runExecute(executor, execute, apiName, args, numericId, callerUrl, resultCallback, callbackId, type, route);
            if (!JsSdkManager.getInstance().postToMain(task)) {
                new Handler(Looper.getMainLooper()).post(task);
            }
            return "";
        }
        Object out = runExecute(executor, execute, apiName, args, numericId, callerUrl, resultCallback, callbackId, type, route);
        return out == null ? "" : String.valueOf(out);
    }

    private Object runExecute(Object executor, Method execute, String apiName, JSONObject args, int numericId, String callerUrl,
                              Object resultCallback, String callbackId, String type, Object route) {
        try {
            return JsSdkManager.call(executor, execute, apiName, args, numericId, callerUrl, resultCallback);
        } catch (RuntimeException e) {
            Log.w(TAG, "JS API " + apiName + " failed", e);
            reply(callbackId, new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, String.valueOf(e)), type, route);
            return null;
        }
    }

    private Object makeResultCallback(Class<?> type, final String callbackId, final String mode, final Object route) {
        if (!type.isInterface()) {
            return null;
        }
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == a[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "ResultCallback(" + callbackId + ")";
                }
            }
            if (a != null) {
                for (Object o : a) {
                    if (o instanceof JSApiResult) {
                        reply(callbackId, (JSApiResult) o, mode, route);
                    }
                }
            }
            return null;
        });
    }

    private static int numericId(String callbackId) {
        if (callbackId == null) {
            return 0;
        }
        try {
            return Integer.parseInt(callbackId.trim());
        } catch (NumberFormatException e) {
            return callbackId.hashCode();
        }
    }

    private String callerUrl() {
        if (mHost == null) {
            return null;
        }
        Method m = JsSdkManager.findMethod(mHost.getClass(), "getCallerUrl", 0);
        Object url = m == null ? null : JsSdkManager.call(mHost, m);
        return url == null ? null : url.toString();
    }

    /** Hands a result to the host: sendCallback(callbackId, status, result, type, route). */
    void reply(String callbackId, JSApiResult result, String type, Object route) {
        if (mHost == null) {
            Log.d(TAG, "no host for result " + result);
            return;
        }
        Method send = JsSdkManager.findMethod(mHost.getClass(), "sendCallback", 5);
        if (send == null) {
            Log.d(TAG, "host cannot take result " + result);
            return;
        }
        int mode = 0;
        try {
            mode = type == null ? 0 : Integer.parseInt(type.trim());
        } catch (NumberFormatException ignored) {
            // a mode that is not a number is the default mode
        }
        Object routeArg = send.getParameterTypes()[4].isInstance(route) ? route : null;
        JsSdkManager.call(mHost, send, callbackId, result.getStatus().ordinal(), result.getResultString(), mode, routeArg);
    }

    /** Delivers an event to the host: sendEvent(name, data). */
    void sendEvent(String event, JSONObject data) {
        if (mHost == null) {
            return;
        }
        Method send = JsSdkManager.findMethod(mHost.getClass(), "sendEvent", 2);
        if (send != null && send.getParameterTypes()[1].isAssignableFrom(JSONObject.class)) {
            JsSdkManager.call(mHost, send, event, data);
        }
    }
}
