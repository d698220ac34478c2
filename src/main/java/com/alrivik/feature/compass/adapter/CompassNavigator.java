/*
 * Turns Compass navigation requests into messages on the app's EventDispatcher, covering opening,
 * panel push, pop, detach and scroll. push and create convert the params map into WebWindowParams
 * and store the raw map and callback under route_params and route_cb. push then dispatches
 * OPEN_WEB_WINDOW itself, while create defers it to the startup scheduler. buildLoadUrlParams goes
 * the other way, rebuilding LoadUrlParams from WebWindowParams and merging the stored route params
 * back into the extras.
 */
package com.alrivik.feature.compass.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.Log;
import com.uc.compass.export.module.INavigator;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.feature.webwindow.webview.WebPageDelegate;
import com.alrivik.startup.opt.StartupCharacter;
import com.alrivik.startup.opt.StartupStage;
import com.ucweb.common.util.thread.ThreadManager;

import app.velreria.params.VelreRiaParams;
import message.EventDispatcher;
import message.MessageIds;
import app.startup2.StartupTheater;
import share.ShareConfig2;
import app.telvovan.CompassStats2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面跳转模块，管理页面的创建、关闭、push、detach 等操作
 */
public class CompassNavigator implements INavigator {

    /**
     * Opens a web window unless the requested id already belongs to a window. Compat requests take
     * their window params from JSApiBizHandler; other requests use the url as channel and data as
     * title.
     */
    @Override
    public void push(Context context, String url, Map<String, Object> params, ValueCallback<Object> callback) {
        com.alibaba.fastjson.JSONObject jsonParams = null;

        if (params != null) {
            jsonParams = new com.alibaba.fastjson.JSONObject(params);
        }

        int contextId = -1;
        boolean compat = false;

        if (jsonParams != null) {
            // fastjson getIntValue yields 0 for a missing id, so only a positive id triggers the
            // existence check below.
            contextId = jsonParams.getIntValue("id");
        }

        if (contextId > 0) {
            AtomicBoolean result = new AtomicBoolean(false);

            ValueCallback windowExistenceCallback = new WindowExistenceCallback(result);

            // Sent synchronously so WindowExistenceCallback has set the flag before it is read. An
            // AbsWindow reply means the id is taken, and the push fails with code -2 without
            // opening anything.
            EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_WINDOW_BY_ID, contextId, 0, windowExistenceCallback);

            if (result.get()) {
                if (callback != null) {
                    callback.onReceiveValue(INavigator.Result.obtainFail(-2));
                }
                return;
            }
        }

        if (jsonParams != null) {
            compat = jsonParams.getBooleanValue("compat");
        }

        WebWindowParams windowParams = null;

        // The url becomes the channel, and a non-empty data string becomes the title, which
        // buildLoadUrlParams later puts back as htmlData.
        if (!compat) {
            windowParams = new WebWindowParams();
            windowParams.channel = url;

            String data = null;

            if (jsonParams != null) {
                data = jsonParams.getString("data");
            }

            if (!TextUtils.isEmpty(data)) {
                windowParams.title = data;
            }
        } else {

            // Re-serialises the params into org.json for JSApiBizHandler. A parse error is logged
            // and null is passed on.
            JSONObject innerJsonParams = null;

            try {
                innerJsonParams = new JSONObject(jsonParams.toJSONString());
            } catch (JSONException exception) {
                Log.e("q0", "parse json error", exception);
            }

            windowParams = JSApiBizHandler.buildWebWindowParams(url, innerJsonParams);
            windowParams.isTransparent = true;
        }

        // Set on both paths before routing, so a routed window sees them too.
        windowParams.progressStyle = 1;
        windowParams.isMultiWindow = true;
        windowParams.putParam("route_params", params);
        windowParams.putParam("route_cb", callback);

        // When CompassRouter takes the params, no window is opened and no open stat is reported.
        if (CompassRouter.handleRoute(windowParams)) {
            return;
        }

        WebPageDelegate webPageDelegate = windowParams.webViewClientConfig;
        if (webPageDelegate != null) {
            CompassStats2.INSTANCE.reportOpen(webPageDelegate);
        }

        // Wraps the existing shareConfig so it still receives onWebViewReady, while the wrapper
        // answers the push callback with the page's container id.
        final ShareConfig2 origin = windowParams.shareConfig;
        windowParams.shareConfig = new ContainerIdCallback(origin, url, callback);

        // On the main thread the open runs synchronously; from any other thread it is posted.
        if (ThreadManager.isMainThread()) {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams);
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams);
        }
    }

    /**
     * The fragment travels as url and the map as params in a new map sent with PUSH_PANEL.
     */
    @Override
    public void pushPanel(Context context, String fragment, Map map) {
        Map params = new HashMap();
        params.put("url", fragment);
        params.put("params", map);

        EventDispatcher.getInstance().sendMessage(MessageIds.PUSH_PANEL, 0, 0, params);
    }

    /**
     * Animation stays on unless animate is the string "0". A null map, a missing key or a numeric
     * 0 keeps it enabled.
     */
    @Override
    public void pop(Map<String, Object> params) {
        boolean enable = params == null || !"0".equals(params.get("animate"));
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable_ani", enable);

        EventDispatcher.getInstance().sendMessage(MessageIds.POP_WINDOW, 0, 0, bundle);
    }

    /**
     * An empty url fails at once with code -3 and builds nothing.
     */
    @Override
    public void create(Context context, String url, Map<String, Object> params, ValueCallback<Object> valueCallback) {
        if (TextUtils.isEmpty(url)) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(INavigator.Result.obtainFail(-3));
            }
            return;
        }

        com.alibaba.fastjson.JSONObject jsonParams = null;
        JSONObject jsonParams2 = null;
        if (params != null) {
            jsonParams = new com.alibaba.fastjson.JSONObject(params);
        }
        if (jsonParams != null) {
            try {
                jsonParams2 = new JSONObject(jsonParams.toJSONString());
            } catch (JSONException exception) {
                Log.e("q0", "parse json error", exception);
            }
        }
        WebWindowParams windowParams = JSApiBizHandler.buildWebWindowParams(url, jsonParams2);
        // Tags the window as Compass-sourced, unlike push, which leaves sourceType as
        // WebWindowParams sets it.
        windowParams.sourceType = WebWindowParams.SOURCE_TYPE_COMPASS;
        windowParams.putParam("route_params", params);
        windowParams.putParam("route_cb", valueCallback);

        boolean isApp = false;
        if (jsonParams != null) {
            isApp = jsonParams.getBooleanValue("isApp");
        }
        // The open is queued for startup stage FREEDOM with the WEB_NOVEL character. isApp is
        // false when params or the key is missing.
        StartupTheater.instance.runAtStage(new MessagePostTask(isApp, windowParams), StartupStage.FREEDOM, StartupCharacter.WEB_NOVEL, 1);
    }

    /**
     * With a positive id, the callback travels with DETACH_WINDOW. A missing or non-positive id
     * answers it with null immediately.
     */
    @Override
    public void detach(Map<String, Object> params, ValueCallback<Object> valueCallback) {
        com.alibaba.fastjson.JSONObject jsonParams = null;

        if (params != null) {
            jsonParams = new com.alibaba.fastjson.JSONObject(params);
        }

        final int windowId = jsonParams != null ? jsonParams.getIntValue("id") : -1;
        if (windowId > 0) {
            EventDispatcher.getInstance().sendMessage(MessageIds.DETACH_WINDOW, windowId, 0, valueCallback);
        } else {
            if (valueCallback != null) {
                valueCallback.onReceiveValue((Object) null);
            }
        }
    }

    /**
     * extra is not forwarded. Only anchor and duration are sent, boxed as Float and Long.
     */
    @Override
    public void scrollAppTo(final float anchor, final long duration, final Map<String, String> extra) {
        HashMap params = new HashMap();
        params.put("anchor", anchor);
        params.put("duration", duration);

        EventDispatcher.getInstance().sendMessage(MessageIds.SCROLL_APP_TO, 0, 0, params);
    }

    /**
     * Fills the given extras map in place, or a new one when it is null. Route params are added
     * after htmlData and animate, so the same keys in the route map overwrite those two.
     */
    public static LoadUrlParams buildLoadUrlParams(@NonNull WebWindowParams params, @NonNull Context context, Map<String, String> extraHeaders, Map<String, Object> extras) {
        String url = params.channel;
        String data = params.title;
        if (extras == null) {
            extras = new HashMap();
        }

        extras.put("htmlData", data);
        extras.put("animate", params.isFromExternal);
        Object routeParams = params.getParam("route_params");
        if (routeParams instanceof Map) {
            extras.putAll((Map) routeParams);
        }

        LoadUrlParams loadUrlParams = new LoadUrlParams(context, url, extraHeaders, extras);
        Map<String, String> extraParams = params.extraParams;
        if (extraParams != null) {
            loadUrlParams.putBizParams(extraParams);
        }

        // Biz params parsed from the url are added after extraParams.
        if (!TextUtils.isEmpty(url)) {
            loadUrlParams.putBizParams(VelreRiaParams.parseBizParams(loadUrlParams.url));
        }

        return loadUrlParams;
    }
}
