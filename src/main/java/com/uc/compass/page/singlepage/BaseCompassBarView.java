/*
 * A FrameLayout bar that creates and owns its item widgets and routes messages between them, the
 * page and the page script. createWidget asks the registry for a widget, stores it in widgetMap by
 * id, gives it the shared listener and applies attributes from the page's top bar info. Commands
 * fan out to every stored widget. Widgets raise events through the bar, which passes itself as
 * their event sink, and eventHolder forwards those events to the sink given in the bar params.
 * jsEvent handles the five item methods itself by looking widgets up by id, and hands any other
 * method to overridable hooks.
 */
package com.uc.compass.page.singlepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.page.model.CompassPageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseCompassBarView extends FrameLayout implements UIMsg.Event, UIMsg.Command {

    /**
     * Style keys that the registry maps to DefaultCompassBarView.
     */
    public static String DEFAULT_TOP_STYLE = "compass_sdk_default_top_bar_style";
    public static String DEFAULT_BOTTOM_STYLE = "compass_sdk_default_bottom_bar_style";
    /**
     * Script method names that jsEvent answers itself; exports publishes them with a "bar."
     * prefix.
     */
    private static final String[] ITEM_METHODS = new String[]{"postToItem", "setItemIntercept"
            , "getItemIntercept", "setItemHidden", "getItemHidden"};

    @NonNull
    protected final CompassPageInfo pageInfo;
    @NonNull
    protected final CompassBarStyleInfo barStyleInfo;
    @NonNull
    protected final int topOffset;
    private ICompassWebView webView;
    /**
     * Keyed by widget id, so a second widget with the same id replaces the first, and commands and
     * script calls reach only the latest one.
     */
    private Map<String, CompassWidgetView> widgetMap = new HashMap<>();
    /**
     * Filled only with true, by setItemIntercept; an absent id reads as not intercepted.
     */
    @NonNull
    protected final HashMap<String, Boolean> itemInterceptMap = new HashMap<>();
    protected final UIMsg.EventHolder eventHolder = new UIMsg.EventHolder();
    /**
     * Shared by every widget: intercept state comes from itemInterceptMap, and scripts go to the
     * current web view and are dropped until setWebView has supplied one.
     */
    private CompassWidgetView.IListener widgetListener = new CompassWidgetView.ListenerAdapter() {
        @Override
        public boolean getIntercept(String id) {
            Boolean intercept = itemInterceptMap.get(id);
            return intercept != null ? intercept : false;
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            if (webView != null) {
                webView.evaluateJavascript(script, resultCallback);
            }
        }
    };

    public BaseCompassBarView(@NonNull Context context, @NonNull BarViewParams barViewParams) {
        super(context);
        pageInfo = barViewParams.pageInfo;
        barStyleInfo = barViewParams.barStyleInfo;
        topOffset = barViewParams.topOffset;
        eventHolder.setEvent(barViewParams.event);
    }

    public static List<String> exports() {
        List<String> res = new ArrayList<>();
        for (String barMethod : ITEM_METHODS) {
            res.add("bar." + barMethod);
        }
        return res;
    }

    /**
     * Returns null when the registry has no builder for the type and id, so callers must check.
     * The default background gets a "color" attribute from pageInfo.topBar.backgroundColor, or an
     * empty JSON object when there is no top bar. Any other widget gets its entry from
     * topBar.itemPros, and a true "hidden" flag there makes it INVISIBLE, which keeps its layout
     * space.
     */
    protected CompassWidgetView createWidget(CompassWidgetType type, String widgetId) {
        CompassWidgetView widget;
        try (TraceEvent ignored = TraceEvent.scoped("BaseCompassBarView.checkAndGenerateWidget"))  {
            BarItemViewParams barItemViewParams = new BarItemViewParams(widgetId, pageInfo);
            barItemViewParams.event = this;

            widget = CompassBarRegistry.get().checkAndGenerateWidget(getContext(), type, barItemViewParams);
            if (widget != null) {
                widgetMap.put(widgetId, widget);
                widget.setListener(widgetListener);

                if (type == CompassWidgetType.BAR_BACKGROUND) {
                    if (TextUtils.equals(widgetId, DefaultBackgroundWidgetView.WIDGET_ID)) {
                        JSONObject attributeSet = new JSONObject();

                        CompassPageBarInfo topBar = pageInfo.topBar;
                        if (topBar != null) {
                            attributeSet.put("color", topBar.backgroundColor);
                        }
                        widget.setAttributeSet(attributeSet.toJSONString());
                    }
                } else {
                    CompassPageBarInfo topBar = pageInfo.topBar;
                    if (topBar != null && topBar.itemPros != null) {
                        JSONObject json = topBar.itemPros.getJSONObject(widgetId);
                        if (json != null) {
                            widget.setVisibility(json.getBooleanValue("hidden") ? View.INVISIBLE : View.VISIBLE);
                            widget.setAttributeSet(json.toJSONString());
                        }
                    }
                }
            }
        }

        return widget;
    }

    /**
     * Default false; subclasses override it to report that they size themselves.
     */
    public boolean customHeight() {
        return false;
    }

    @Override
    public void handleCommand(int command, UIMsg.Params arg1, UIMsg.Params arg2) {
        for (String widgetId : widgetMap.keySet()) {
            CompassWidgetView widgetView = widgetMap.get(widgetId);
            if (widgetView != null) {
                widgetView.handleCommand(command, arg1, arg2);
            }
        }
    }

    @Override
    public void handleEvent(int what, UIMsg.Params arg1, UIMsg.Params arg2) {
        eventHolder.emitEvent(what, arg1, arg2);
    }

    @CallSuper
    public void setWebView(ICompassWebView webView) {
        this.webView = webView;
    }

    public void onJsEvent(IJSBridgeContext context, ICompassWebView webView, String method, String params, IDataCallback<Object> callback) {

    }

    public void onJsEventInMainThread(IJSBridgeContext context, ICompassWebView webView, String method, String params, IDataCallback<Object> callback) {

    }

    /**
     * params must be a JSON object whose "id" names the target widget. For postToItem, its nested
     * "params" object is passed on as a string ("{}" when absent); this runs on the calling thread
     * and does nothing for an unknown id. The other item methods run on the UI thread: the getters
     * fail with "can't find item" for an unknown id, while setItemIntercept and setItemHidden
     * succeed regardless. Any other method goes to onJsEvent on the calling thread, then to
     * onJsEventInMainThread on the UI thread.
     */
    public final void jsEvent(final IJSBridgeContext context, final ICompassWebView webView, final String method, final String params, final IDataCallback<Object> callback) {
        boolean isSdkJsEvent = false;
        for (String itemMethod : ITEM_METHODS) {
            if (TextUtils.equals(itemMethod, method)) {
                isSdkJsEvent = true;
                break;
            }
        }
        if (isSdkJsEvent) {// 处理sdk通用js
            try (TraceEvent ignored = TraceEvent.scoped("BaseCompassBarView.handleSdkJS"))  {
                JSONObject data = JSON.parseObject(params);
                final String id = data.getString("id");

                JSON json = data.getJSONObject("params");
                final CompassWidgetView widget = widgetMap.get(id);
                if (TextUtils.equals(method, "postToItem")) {
                    if (widget != null) {
                        widget.callbackJsEvent(context, webView, json != null ? json.toJSONString() : "{}", callback);
                    }
                } else {
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.equals(method, "setItemIntercept")) {
                                itemInterceptMap.put(id, true);
                                callback.onSuccess("");
                            } else if (TextUtils.equals(method, "getItemIntercept")) {
                                if (widget != null) {
                                    JSONObject ret = new JSONObject();
                                    ret.put("intercept", widgetListener.getIntercept(id));
                                    callback.onSuccess(ret);
                                } else {
                                    callback.onFail("can't find item");
                                }
                            } else if (TextUtils.equals(method, "setItemHidden")) {
                                // "hidden" is read from the top-level payload, beside "id", not
                                // from "params"; INVISIBLE keeps the item's space.
                                boolean hidden = data.getBooleanValue("hidden");
                                if (widget != null) {
                                    widget.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
                                }
                                callback.onSuccess("");
                            } else if (TextUtils.equals(method, "getItemHidden")) {
                                if (widget != null) {
                                    JSONObject ret = new JSONObject();
                                    // Any state other than VISIBLE, including GONE, reports as
                                    // hidden.
                                    ret.put("hidden", widget.getVisibility() != View.VISIBLE);
                                    callback.onSuccess(ret);
                                } else {
                                    callback.onFail("can't find item");
                                }
                            }
                        }
                    });
                }
            }
        } else {
            onJsEvent(context, webView, method, params, callback);
            TaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onJsEventInMainThread(context, webView, method, params, callback);
                }
            });
        }
    }
}
