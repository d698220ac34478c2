/*
 * Routes calls from Flutter into a JS SDK context and returns the results. callJsApi gives each
 * call a new numeric id and stores its callback in a concurrent map. It creates the SDK context on
 * first use and invokes the API with that id. When sendCallback later receives the same id, it
 * calls the callback's success or error method and removes the entry. sendEvent forwards events to
 * FlutterEventBridge on the main thread. The string-only sendCallback, injectJsSdkBridge and
 * addJavascriptInterface do nothing.
 */
package com.bririlin.flutter.method.jsspi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.flutter.channel.FlutterJsCallback;

import com.uc.base.jssdk.JSApiParams;
import com.uc.base.jssdk.JSSdkContext;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.webview.export.extension.JSInterface;

import flutter.events.FlutterEventBridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.jssdk.JsBridge;

import org.json.JSONObject;

public abstract class FlutterJsApiAdapter implements JsBridge {

    /**
     * Created lazily by the first callJsApi call, with this adapter and its hashCode, and reused
     * for every later call.
     */
    private JSSdkContext jsBridge;

    /**
     * Maps callback id to the Flutter callback waiting for it; ConcurrentHashMap allows puts and
     * removes from different threads.
     */
    private final Map<String, FlutterJsCallback> pendingCallbacks = new ConcurrentHashMap<>();
    private final AtomicInteger callbackIdCounter = new AtomicInteger(0);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void callJsApi(String apiName, String param, FlutterJsCallback callback) {
        // Ids are consecutive counter values as strings ("0", "1", ...), so they stay unique for
        // the life of this adapter.
        String callbackId = String.valueOf(callbackIdCounter.getAndIncrement());
        pendingCallbacks.put(callbackId, callback);
        // A null or empty parameter is sent as an empty JSON object.
        if (TextUtils.isEmpty(param)) {
            param = "{}";
        }
        if (jsBridge == null) {
            jsBridge = JsSdkManager.getInstance().createContext(this, hashCode(), false);
        }
        jsBridge.invokeJsApi(apiName, param, callbackId, null, null);
    }

    @Override
    public void sendCallback(String callbackId, int status, String result, int flags, JSInterface.JSRoute jsRoute) {
        FlutterJsCallback flutterJsCallback = pendingCallbacks.get(callbackId);

        if (flutterJsCallback != null) {
            // Only the OK ordinal counts as success; any other status becomes the error code as a
            // string, for example status 2 gives "2", and the raw result is passed as details.
            if (status == JSApiParams.ResultStatus.OK.ordinal()) {
                flutterJsCallback.onSuccess(result);
            } else {
                flutterJsCallback.onError(String.valueOf(status), "JsApi call failed!", result);
            }

            // 调用结束后，移除缓存
            pendingCallbacks.remove(callbackId);
        }
    }

    @Override
    public void sendEvent(final String eventName, JSONObject dataObj) {
        // Serialized before any thread hop; a null object is forwarded as null data.
        final String data = dataObj != null ? dataObj.toString() : null;

        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 如果不是在主线程中执行, 则使用主线程的Handler post
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FlutterEventBridge.getInstance().sendEvent(eventName, data);
                }
            });

        } else {
            // 已在主线程中执行, 直接发送Event
            FlutterEventBridge.getInstance().sendEvent(eventName, data);
        }
    }

    @Override
    public String getCallerUrl() {
        return "http://www.browser.example/flutter";
    }

    @Override
    public void sendCallback(String data) {
    }

    @Override
    public void injectJsSdkBridge(String script) {
    }

    @Override
    public void addJavascriptInterface(Object obj, String name) {
    }
}
