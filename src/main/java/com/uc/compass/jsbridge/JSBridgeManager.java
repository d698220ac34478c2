/*
 * Routes JS bridge calls by module name to handler objects kept in one static map, which the
 * static block fills with the built-in handlers when the class loads. execute passes method,
 * params and a wrapping callback to the matching handler, and registerHandler adds or replaces
 * entries. Every caller shares the map, so a registration made anywhere affects all later
 * dispatches.
 */
package com.uc.compass.jsbridge;

import android.text.TextUtils;

import com.uc.compass.export.annotation.Api;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.handler.AppHandler;
import com.uc.compass.jsbridge.handler.BarHandler;
import com.uc.compass.jsbridge.handler.BundleHandler;
import com.uc.compass.jsbridge.handler.DataPrefetchHandler;
import com.uc.compass.jsbridge.handler.EchoHandler;
import com.uc.compass.jsbridge.handler.LifecycleHandler;
import com.uc.compass.jsbridge.handler.MTopHandler;
import com.uc.compass.jsbridge.handler.ManifestHandler;
import com.uc.compass.jsbridge.handler.MessageHandler;
import com.uc.compass.jsbridge.handler.PrefetchHandler;
import com.uc.compass.jsbridge.handler.PrerenderProtocolHandler;
import com.uc.compass.jsbridge.handler.RouterHandler;
import com.uc.compass.jsbridge.handler.StatHandler;
import com.uc.compass.jsbridge.handler.StatusBarHandler;
import com.uc.compass.jsbridge.handler.SwiperHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@Api
public class JSBridgeManager {
    /**
     * Keyed by the module name sent from JS, such as "router" or "echo"; one handler instance
     * serves every web view.
     */
    private static Map<String, IJSBridgeHandler> handlers = new HashMap<>();
    static {
        handlers.put("message", new MessageHandler());
        handlers.put(DataPrefetchHandler.NAME, new DataPrefetchHandler());
        handlers.put("router", new RouterHandler());
        handlers.put("swiper", new SwiperHandler());
        handlers.put(MTopHandler.NAME, new MTopHandler());
        handlers.put("manifest", new ManifestHandler());
        handlers.put(LifecycleHandler.NAME, new LifecycleHandler());
        handlers.put("prerender", new PrerenderProtocolHandler());
        handlers.put("stat", new StatHandler());
        handlers.put("bar", new BarHandler());
        handlers.put("statusBar", new StatusBarHandler());
        handlers.put("prefetch", new PrefetchHandler());
        handlers.put(BundleHandler.NAME, new BundleHandler());
        handlers.put(AppHandler.NAME, new AppHandler());
        handlers.put("echo", new EchoHandler());
    }

    public static boolean execute(IJSBridgeContext context, ICompassWebView webView, String module,
                        String method, String params, final IDataCallback<Object> resultCallback) {
        Objects.toString(webView);
        IJSBridgeHandler handler = handlers.get(module);
        if (handler != null) {
            // The wrapper only forwards to resultCallback, so a handler may always call it even
            // when the caller passed null.
            handler.handle(context, webView, method, params, new IDataCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(data);
                    }
                }

                @Override
                public void onFail(String error) {
                    if (resultCallback != null) {
                        resultCallback.onFail(error);
                    }
                }
            });
            // Both paths return false, so the caller learns the outcome only through
            // resultCallback.
            return false;
        } else {
            // For an unknown module such as "foo", no handler runs and resultCallback.onFail
            // receives "handler not found".
            if (resultCallback != null) {
                resultCallback.onFail("handler not found");
            }
        }
        return false;
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter dispatch.
     */
    public static Map<String, IJSBridgeHandler> getHandlers() {
        return handlers;
    }

    public static void registerHandler(String name, IJSBridgeHandler handler) {
        registerHandler(name, handler, false);
    }

    /**
     * Empty names and null handlers are ignored. For an existing name such as "echo", the old
     * handler stays unless isOverride is true; the two-argument form passes false, so it never
     * replaces a built-in handler.
     */
    public static void registerHandler(String name, IJSBridgeHandler handler, boolean isOverride) {
        if (TextUtils.isEmpty(name) || handler == null) {
            return;
        }
        if (!handlers.containsKey(name)){
            handlers.put(name, handler);
        } else {
            if (isOverride){
                handlers.put(name, handler);
            }
        }
    }
}
