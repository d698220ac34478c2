/*
 * JS bridge handler that slides a swiper to a page, adds or removes pages, toggles swiping and
 * shows or hides tabs. handle parses the params once with fastjson. Each case then checks its own
 * fields, looks up an ICompassSwiperCustomHandler starting from the calling web view, and either
 * calls it or fails with "no handler". Invalid or unparseable params go to rejectInvalidParams,
 * and unknown methods go to rejectMissingMethod. Every branch except slideTo answers the callback
 * itself; slideTo hands the callback to the custom handler.
 */
package com.uc.compass.jsbridge.handler;

import android.os.Looper;

import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.page.CompassSwiper;
import com.uc.compass.page.ICompassSwiperCustomHandler;
import com.uc.compass.page.model.CompassTabInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class SwiperHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "swiper";

    /**
     * Returns null for a null web view. Otherwise the search is delegated to
     * CommonUtil.findParent, starting from the web view's underlying view.
     */
    private ICompassSwiperCustomHandler findCustomHandler(ICompassWebView webView) {
        if (webView != null) {
            ICompassSwiperCustomHandler compassSwiper =
                    CommonUtil.findParent(webView.getView(), ICompassSwiperCustomHandler.class);
            return compassSwiper;
        }
        return null;
    }

    @Override
    public List<String> exports() {
        return Arrays.asList(new String[]{"swiper.slideTo", "swiper.addPage", "swiper.removePage"});
    }

    @Override
    public void handle(
            IJSBridgeContext context,
            ICompassWebView webView,
            String method,
            String params,
            IDataCallback<Object> callback) {
        try (TraceEvent ignored = TraceEvent.scoped("SwiperHandler.handle")) {
            Objects.toString(webView != null ? Integer.valueOf(webView.hashCode()) : "");
            Looper.myLooper();
            Looper.getMainLooper();
            // A parse failure is only logged. obj stays null and each known case then rejects the
            // params, while an unknown method is still rejected as missing.
            com.alibaba.fastjson.JSONObject obj = null;
            try {
                obj = com.alibaba.fastjson.JSON.parseObject(params);
            } catch (com.alibaba.fastjson.JSONException e) {
                Log.e("SwiperHandler", "parse json error", e);
            }
            switch (method) {
                case "slideTo":
                    if (obj != null) {
                        // getIntValue yields 0 when index is absent, so slideTo without an index
                        // targets index 0.
                        int index = obj.getIntValue("index");
                        // "animate" wins when present; otherwise "animation" is read and defaults
                        // to false. For example, {"index":2,"animation":true} slides to index 2
                        // with animation.
                        Boolean animate = obj.getBoolean("animate");
                        boolean animation;
                        if (animate != null) {
                            animation = animate;
                        } else {
                            animation = obj.getBooleanValue("animation");
                        }
                        String url = obj.getString("url");

                        ICompassSwiperCustomHandler customHandler = findCustomHandler(webView);
                        HashMap<String, String> param = new HashMap<>();
                        // The url is put into the map even when it is null.
                        param.put("url", url);
                        if (customHandler != null) {
                            // The callback is handed over, so answering it is left to the custom
                            // handler.
                            customHandler.onSlideTo(index, animation, param, callback);
                        } else {
                            if (callback != null) {
                                callback.onFail("no handler");
                            }
                        }
                    } else {
                        rejectInvalidParams(callback);
                    }
                    break;
                case "addPage":
                    if (obj != null) {
                        int index = obj.getIntValue("index");
                        // "item" must be a JSON object. fastjson maps it to a TabItem by field
                        // binding, and a missing index again means 0.
                        com.alibaba.fastjson.JSONObject tab = obj.getJSONObject("item");
                        if (tab != null) {
                            CompassTabInfo.TabItem tabItem =
                                    com.alibaba.fastjson.JSON.toJavaObject(tab, CompassTabInfo.TabItem.class);
                            ICompassSwiperCustomHandler customHandler = findCustomHandler(webView);
                            if (customHandler != null) {
                                // Success is reported right after the handler call, without any
                                // result from it.
                                customHandler.addPage(index, tabItem);
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail("no handler");
                                }
                            }
                        } else {
                            rejectInvalidParams(callback);
                        }
                    } else {
                        rejectInvalidParams(callback);
                    }
                    break;
                case "removePage":
                    // Unlike slideTo and addPage, removePage requires an explicit index key
                    // instead of defaulting to 0.
                    if (obj != null && obj.get("index") != null) {
                        int index = obj.getIntValue("index");
                        ICompassSwiperCustomHandler customHandler = findCustomHandler(webView);
                        if (customHandler != null) {
                            customHandler.removePage(index);
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail("no handler");
                            }
                        }
                    } else {
                        rejectInvalidParams(callback);
                    }
                    break;
                // enableSlide needs a boolean "value". An absent or null value is rejected, and
                // setScrollable receives the value directly.
                case "enableSlide":
                    Boolean value = null;
                    if (obj != null) {
                        value = obj.getBoolean("value");
                    }
                    if (value != null) {
                        ICompassSwiperCustomHandler compassSwiperCustomHandler =
                                findCustomHandler(webView);
                        if (compassSwiperCustomHandler != null) {
                            compassSwiperCustomHandler.setScrollable(value);
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail("no handler");
                            }
                        }
                    } else {
                        rejectInvalidParams(callback);
                    }
                    break;
                case "setTab":
                    if (obj == null) {
                        rejectInvalidParams(callback);
                        break;
                    }
                    Boolean visible = null;
                    Integer index = null;
                    String name = null;
                    // Conversion errors are swallowed. Reads stop at the first throw, so any field
                    // not yet read stays null, and a missing visible or index leads to rejection.
                    try {
                        visible = obj.getBoolean("visible");
                        index = obj.getInteger("index");
                        name = obj.getString("name");
                    } catch (Exception ignored1) {

                    }
                    if (visible != null && index != null) {
                        ICompassSwiperCustomHandler customHandler = findCustomHandler(webView);
                        boolean ret;
                        // Without a custom handler, the values go to
                        // CompassSwiper.cacheTabVisibleInfo, keyed with the optional name,
                        // instead.
                        if (customHandler != null) {
                            ret = customHandler.setTab(visible, index);
                        } else {
                            ret = CompassSwiper.cacheTabVisibleInfo(name, index, visible);
                        }
                        if (callback != null) {
                            // Success carries the boolean result from either path, so false still
                            // arrives through onSuccess.
                            callback.onSuccess(ret);
                        }
                        break;
                    }
                    rejectInvalidParams(callback);
                    break;
                default:
                    rejectMissingMethod(method, callback);
                    break;
            }
        }
    }
}
