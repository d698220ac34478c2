/*
 * Two-way bridge between a web page and the Java bridge modules, named compassBridge. Page calls
 * arrive through invoke, postMessage or get. Named calls are split into module and action,
 * executed by JSBridgeManager, and answered with a JSON response keyed by the invoke id. Traffic
 * from native code to the page goes as generated script run on the UI thread. Off the UI thread
 * with the async setting on, it goes instead as messages to routes that frames registered with a
 * nameless invoke. That nameless invoke also flushes events held back until the page was ready.
 */
package com.uc.compass.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.CompassJSBridgeContext;
import com.uc.compass.base.CustomLoggerUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.compass.export.module.message.IFrameClient;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.handler.SyncInvokeHandler;
import com.uc.webview.export.AsyncJavascriptInterface;
import com.uc.webview.export.extension.IRouteID;
import com.uc.webview.export.extension.JSInterface;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class CompassJSBridgeObject extends JSInterface implements ICompassJSBridge, IFrameClient {
    public static final String NAMESPACE = "compassBridge";
    private Context context;
    private WebCompass.IContainer app;
    /**
     * Held weakly, so getWebView returns null once the view is collected or when none was given.
     */
    private WeakReference<ICompassWebView> webViewRef;
    /**
     * One route per frame, keyed by route id. Nameless invoke calls add routes while the async
     * channel is enabled, and onFrameDeleted removes them.
     */
    private ConcurrentHashMap<String, JSRoute> routes = new ConcurrentHashMap();
    /**
     * Turns true at the first page registration. It is read and set under the pendingEvents lock.
     */
    private AtomicBoolean pendingFlushed = new AtomicBoolean(false);
    private LinkedList<PendingEvent> pendingEvents = new LinkedList();

    public CompassJSBridgeObject(Context context, ICompassWebView webView) {
        this(context, null, webView);
    }

    public CompassJSBridgeObject(Context context, WebCompass.IContainer app, ICompassWebView webView) {
        this.context = context;
        if (webView != null) {
            this.webViewRef = new WeakReference(webView);
        }
        this.app = app;
    }

    /**
     * Builds a call of receiver with each arg appended. Strings are JSON-quoted, JSONObject,
     * Boolean and Number use their text form, and anything else, including null, becomes null. For
     * example, receiver "globalThis.__compass_callJS__" with "id" and true gives
     * ((f,...data)=>{f&&f(...data)})(globalThis.__compass_callJS__,"id",true); and the f&& check
     * skips the call when the receiver is undefined.
     */
    private static StringBuilder buildCallScript(@NonNull String receiver, Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append("((f,...data)=>{f&&f(...data)})(");
        sb.append(receiver);
        if (args != null && args.length != 0) {
            for (int i = 0; i < args.length; ++i) {
                Object o = args[i];
                sb.append(",");
                if (o instanceof String) {
                    sb.append(JSON.toJSONString(o));
                } else {
                    boolean legalType = o instanceof JSONObject || o instanceof Boolean || o instanceof Number;
                    if (legalType) {
                        sb.append(o);
                    } else {
                        sb.append("null");
                        Log.w("CompassJSBridge", "unsupported message data type, param=" + o);
                    }
                }
            }
        }
        sb.append(");");
        return sb;
    }

    public WebCompass.IContainer getApp() {
        return this.app;
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public ICompassWebView getWebView() {
        return this.webViewRef != null ? this.webViewRef.get() : null;
    }

    @Override
    public String name() {
        return "compassBridge";
    }

    @Override
    public void setApp(WebCompass.IContainer app) {
        this.app = app;
    }

    @Override
    public void onFrameCreated(String frameId) {
    }

    @Override
    public void onFrameDeleted(String frameId) {
        if (!TextUtils.isEmpty(frameId)) {
            this.routes.remove(frameId);
        }

    }

    /**
     * Sends one argument array to every registered route. Each JSONObject is replaced by its JSON
     * string, and a null or empty argument list is sent as an empty array.
     */
    private void sendToRoutes(Object... params) {
        if (!this.routes.isEmpty()) {
            Iterator iterator = this.routes.values().iterator();

            // JSONObject values are sent as JSON strings
            Object[] realParams;
            int index;
            if (params != null && params.length > 0) {
                realParams = new Object[params.length];
                for (index = 0; index < params.length; ++index) {
                    Object param = params[index];
                    if (param instanceof JSONObject) {
                        String strValue = ((JSONObject) param).toJSONString();
                        realParams[index] = strValue;
                    } else {
                        realParams[index] = param;
                    }
                }
            } else {
                realParams = params != null ? params : new Object[]{};
            }

            while (iterator.hasNext()) {
                JSRoute jsRoute = (JSRoute) iterator.next();
                if (jsRoute != null) {
                    jsRoute.send(realParams, null);
                }
            }

        }
    }

    /**
     * The async channel is used only off the UI thread, with the cps_js_async setting on and at
     * least one route registered. If the setting is on but no route exists, an error is logged and
     * script is used instead.
     */
    private boolean useAsyncChannel() {
        if (TaskRunner.isRunningInUIThread()) {
            return false;
        } else {
            boolean asyncChannelEnabled = enableAsyncChannel();
            if (this.routes.isEmpty()) {
                if (asyncChannelEnabled) {
                    Log.e("CompassJSBridge", "Async js channel error");
                }

                return false;
            } else {
                return asyncChannelEnabled;
            }
        }
    }

    public static boolean enableAsyncChannel() {
        return Settings.getInstance().getBoolean("cps_js_async");
    }

    public static String getCallJS(Object... params) {
        return buildCallScript("globalThis.__compass_callJS__", params).toString();
    }

    public static StringBuilder getDispatchEventJS(String eventName, Object data, int target) {
        return buildCallScript("globalThis.__compass_dispatch__", eventName, data, target);
    }

    @Override
    public void callJS(Object... params) {
        if (this.useAsyncChannel()) {
            this.sendToRoutes(params);
        } else {
            String script = getCallJS(params);
            if (!TextUtils.isEmpty(script)) {
                TaskRunner.runOnUiThread(new CallJsTask(this, script));
            }

        }
    }

    @Override
    public void dispatchEvent(String eventName, Object data, int target) {
        // With cps_ev_wait_js on, events raised before the first page registration are queued and
        // later replayed in order by invoke. Checking the flag and adding to the queue under one
        // lock keeps an event from being queued after the flush has emptied it.
        boolean waitDeliver = Settings.getInstance().getBoolean("cps_ev_wait_js");
        synchronized (this.pendingEvents) {
            boolean alreadyFlush = this.pendingFlushed.get();

            // Events are queued until the page has registered with the bridge
            if (waitDeliver && !alreadyFlush) {
                this.pendingEvents.add(new PendingEvent(eventName, data, target));
                return;
            }
        }

        if (this.useAsyncChannel()) {
            // Async messages start with the "__compass_dispatch__" marker, followed by the name,
            // data and target.
            this.sendToRoutes("__compass_dispatch__", eventName, data, target);
        } else {
            String script = getDispatchEventJS(eventName, data, target).toString();
            if (!TextUtils.isEmpty(script)) {
                TaskRunner.runOnUiThread(new DispatchJsTask(this, script));
            }

        }
    }

    /**
     * Synchronous call from script. Returns what SyncInvokeHandler gives for the current web view,
     * or null if it throws.
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public String get(String methodName, String strParams) {
        String result = null;

        try {
            result = SyncInvokeHandler.handle(methodName, strParams, this.getWebView());
        } catch (Exception e) {
            Log.e("CompassJSBridge", "sync invoke error", e);
        }

        return result;
    }

    @Deprecated
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void postMessage(String param) {
        // param is a JSON object with methodName, invokeId, params and async. When async is true,
        // the response goes back through the caller's route, and a missing method name is ignored.
        // Failures are logged and reported with the method name, or "-" when it is unknown.
        if (!TextUtils.isEmpty(param)) {
            String methodName = null;

            try {
                JSONObject json = JSON.parseObject(param);
                methodName = json.getString("methodName");
                String invokeId = json.getString("invokeId");
                String strParams = json.getString("params");
                boolean async = json.getBooleanValue("async");
                JSRoute jsRoute = null;
                if (async) {
                    jsRoute = this.getJSRoute();
                }

                if (!TextUtils.isEmpty(methodName)) {
                    this.invokeMethod(methodName, strParams, invokeId, jsRoute);
                }
            } catch (Exception e) {
                CustomLoggerUtil.commitLog("cmp_jsapi_err", methodName == null ? "-" : methodName, e, "param=" + param);
                Log.e("CompassJSBridge", "dispatchPostMessage error", e);
            }

        }
    }

    @Override
    @JavascriptInterface
    @AsyncJavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void invoke(String methodName, String strParams, String invokeId) {
        this.getUrl();

        // A failed route lookup is only logged. The call goes on without a route, so any response
        // falls back to script on the UI thread.
        JSRoute jsRoute = null;
        try {
            jsRoute = this.getJSRoute();
        } catch (Exception e) {
            Log.e("CompassJSBridge", "getJSRoute error", e);
        }

        // An invoke without a method name registers the calling frame's route and flushes pending events
        if (TextUtils.isEmpty(methodName)) {
            if (enableAsyncChannel()) {
                String routeId = null;
                IRouteID rid = jsRoute != null ? jsRoute.getID() : null;
                if (rid != null) {
                    routeId = rid.getID();
                }

                if (routeId != null) {
                    this.routes.put(routeId, jsRoute);
                }
            }

            // getAndSet marks the queue flushed before the loop runs. Each replayed dispatchEvent
            // then re-enters this lock on the same thread and is delivered at once instead of
            // being queued again. Later registrations find the flag already set and replay
            // nothing.
            synchronized (this.pendingEvents) {
                if (!this.pendingFlushed.getAndSet(true)) {
                    if (!this.pendingEvents.isEmpty()) {
                        for (PendingEvent item = this.pendingEvents.poll(); item != null; item = this.pendingEvents.poll()) {
                            this.dispatchEvent(item.event, item.detail, item.target);
                        }

                    }
                }
            }
        } else {
            this.invokeMethod(methodName, strParams, invokeId, jsRoute);
        }

    }

    /**
     * Anything other than exactly two parts fails with "Invalid params". For example,
     * "device.info" runs module device with action info, while both "device" and "device." give
     * one part, because split drops trailing empty strings.
     */
    private void invokeMethod(@NonNull String fullMethod, String strParams, String invokeId, JSRoute jsRoute) {
        String[] array = fullMethod.split("\\.");
        final String methodName = fullMethod;
        final JSRoute route = jsRoute;
        // A success response carries _t, success true and data. A failure carries _t, success
        // false and message.
        IDataCallback callback = new IDataCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                try(TraceEvent scoped = TraceEvent.scoped("invoke.onSuccess")) {
                    JSONObject response = InjectJSHelper.obtainResponseObject();
                    response.put("success", true);
                    response.put("data", data);
                    sendResponse(CompassJSBridgeObject.this, invokeId, response, route, methodName);
                }
            }

            @Override
            public void onFail(String data) {
                try(TraceEvent scoped = TraceEvent.scoped("invoke.onFail")) {
                    JSONObject response = InjectJSHelper.obtainResponseObject();
                    response.put("success", false);
                    response.put("message", data);
                    sendResponse(CompassJSBridgeObject.this, invokeId, response, route, methodName);
                }
            }
        };
        if (array.length != 2) {
            callback.onFail("Invalid params");
        } else {
            final String module = array[0];
            String action = array[1];
            JSBridgeManager.execute(
                    new CompassJSBridgeContext(this.context, this.app),
                    this.getWebView(),
                    module,
                    action,
                    strParams,
                    callback
            );
        }

    }

    /**
     * With a route and the async setting on, sends the invoke id and the response as a JSON string
     * over that route. Otherwise it builds globalThis.__compass_callJS__&&__compass_callJS__("id",
     * {...}); with the id JSON-quoted (a null id becomes "null") and runs it on the UI thread
     * through EvalJsTask.
     */
    static void sendResponse(CompassJSBridgeObject jsBridgeObject, final String invokeId, JSONObject response, JSRoute jsRoute, final String methodName) {
        if (jsRoute != null && enableAsyncChannel()) {
            String strResponse = response != null ? response.toJSONString() : null;
            jsRoute.send(new Object[]{invokeId, strResponse}, null);
        } else {
            String script = String.format("globalThis.%s&&%s(%s, %s);", "__compass_callJS__", "__compass_callJS__", JSON.toJSONString(String.valueOf(invokeId)), response);
            TaskRunner.runOnUiThread(new EvalJsTask(jsBridgeObject, script));
        }

    }

    @Override
    public Object invoke(Object... params) {
        return null;
    }

    @Override
    public void release() {
    }

    /**
     * Holds the arguments of one dispatchEvent call until the page registers.
     */
    class PendingEvent {
        public String event;
        public Object detail;
        public int target;

        public PendingEvent(String eventName, Object detail, int target) {
            this.event = eventName;
            this.detail = detail;
            this.target = target;
        }
    }
}
