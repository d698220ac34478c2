/*
 * Implements page APIs under the brilaVio namespace, matched case-insensitively, that change web
 * window behaviour by dispatching callbacks through EventDispatcher. Each API picks its scope from
 * winId: a positive id targets that one window through MSG_WEB_WINDOW_CALLBACK, and otherwise
 * MSG_ALL_WEB_WINDOWS_CALLBACK applies it to every window. Registering installs an
 * ActionInterceptorCallback, unregistering installs a ResetInterceptorCallback, and the theme
 * colour API installs a BackgroundColorCallback. Known APIs answer OK with an empty payload, while
 * an unknown name gets no callback and the method returns an empty string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import message.EventDispatcher;
import message.MessageIds;
import strings.StringMatcher;

import org.json.JSONObject;

public class BrilaVioHandler implements JsApiExecutor {

    @Override
    public boolean checkAuth(String apiName, String url, String origin) {
        // Records the caller with JsSdkManager, then grants every API to every page regardless of
        // that record.
        JsSdkManager.getInstance().recordAuth(apiName, url, origin);
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject apiArgs, int winId, String url, ResultCallback callBack) {
        if (StringMatcher.equalsIgnoreCase(apiName, "brilaVio.registerVolumeScrollPageListener")) {
            // 注册监听
            if (winId > 0) {
                // 仅注册当前window
                EventDispatcher.getInstance().dispatch(MessageIds.MSG_WEB_WINDOW_CALLBACK, winId, 0, new ActionInterceptorCallback());
            } else {
                // 注册全局
                EventDispatcher.getInstance().dispatch(MessageIds.MSG_ALL_WEB_WINDOWS_CALLBACK, 0, 0, new ValueCallback<Object>() {
                    // For the global case a wrapper is sent, and it builds a fresh interceptor
                    // callback for each value it receives, so no two received values share an
                    // instance.
                    @Override
                    public void onReceiveValue(Object value) {
                        ((ValueCallback) new ActionInterceptorCallback()).onReceiveValue(value);
                    }
                });
            }
            callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (StringMatcher.equalsIgnoreCase(apiName, "brilaVio.unregisterVolumeScrollPageListener")) {
            // 取消注册
            if (winId > 0) {
                // 仅注销当前window
                EventDispatcher.getInstance().dispatch(MessageIds.MSG_WEB_WINDOW_CALLBACK, winId, 0, new ResetInterceptorCallback());
            } else {
                EventDispatcher.getInstance().dispatch(MessageIds.MSG_ALL_WEB_WINDOWS_CALLBACK, 0, 0, new ValueCallback<Object>() {
                    @Override
                    public void onReceiveValue(Object value) {
                        ((ValueCallback) new ResetInterceptorCallback()).onReceiveValue(value);
                    }
                });
            }
            callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (StringMatcher.equalsIgnoreCase(apiName, "brilaVio.setCompassThemeBgColor")) {
            String themeBgColor = apiArgs.optString("theme_bg_color");
            // An absent or empty theme_bg_color skips the dispatch, yet the page still gets OK.
            if (!TextUtils.isEmpty(themeBgColor)) {
                try {
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so
                    // "#FF0000" yields opaque red. An unparseable string throws, the catch below
                    // drops the request silently, and the page is still told OK.
                    int color = Color.parseColor(themeBgColor);
                    if (winId > 0) {
                        // 仅应用与当前window
                        EventDispatcher.getInstance().dispatch(MessageIds.MSG_WEB_WINDOW_CALLBACK, winId, 0, new BackgroundColorCallback(color));
                    } else {
                        // 应用于全局
                        EventDispatcher.getInstance().dispatch(MessageIds.MSG_ALL_WEB_WINDOWS_CALLBACK, 0, 0, new ValueCallback<Object>() {
                            @Override
                            public void onReceiveValue(Object value) {
                                ((ValueCallback) new BackgroundColorCallback(color)).onReceiveValue(value);
                            }
                        });
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            callBack.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        // Only this exact, case-sensitive name asks for the main thread. The two listener APIs run
        // wherever the SDK chooses.
        if ("brilaVio.setCompassThemeBgColor".equals(apiName)) {
            return true;
        }
        return false;
    }
}
