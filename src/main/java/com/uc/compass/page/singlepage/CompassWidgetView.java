/*
 * Base class for one bar item: a FrameLayout tagged with its widget id and page info. The owning
 * bar supplies an IListener for intercept state and script evaluation. A tap wired with setupTap
 * either hands the click to the page script or calls onAction. callbackJsEvent takes messages
 * posted to the item: it runs "action" and "update" through onAction and onUpdate on the UI thread
 * and passes everything else to overridable hooks. Subclasses override the empty hooks and
 * setAttributeSet.
 */
package com.uc.compass.page.singlepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.page.model.CompassPageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CompassWidgetView extends FrameLayout implements UIMsg.Command {

    public static final int DEFAULT_STATE = 0;

    public interface ICheckClickCallback {
        void handClick(boolean isIntercept);
    }

    public interface IListener {
        boolean getIntercept(String id);

        void evaluateJavascript(String js, ValueCallback<String> resultCallback);
    }

    /**
     * Leaves getIntercept to subclasses and makes script evaluation a no-op.
     */
    public abstract static class ListenerAdapter implements IListener {
        @Override
        public void evaluateJavascript(String js, ValueCallback<String> resultCallback) {
        }
    }

    private final String widgetId;
    @NonNull
    protected final CompassPageInfo pageInfo;
    protected IListener listener;

    public CompassWidgetView(@NonNull Context context, @NonNull BarItemViewParams barItemViewParams) {
        super(context);
        UIMsg.EventHolder eventHolder = new UIMsg.EventHolder();

        widgetId = barItemViewParams.id;
        pageInfo = barItemViewParams.pageInfo;
        eventHolder.setEvent(barItemViewParams.event);
    }

    /**
     * Receives a JSON string from the bar; the base class ignores it.
     */
    public void setAttributeSet(@NonNull String attributeSet) {
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleCommand(int command, UIMsg.Params arg1, UIMsg.Params arg2) {
    }

    /**
     * When the listener reports intercept for this id, the click runs the page's
     * compass.bar.onClick through the listener instead of calling onAction. With no listener the
     * click is never intercepted, and onAction gets an empty object. Null views are ignored.
     */
    protected void setupTap(View view) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean intercept = listener != null ? listener.getIntercept(widgetId) : false;
                    if (intercept) {
                        ValueCallback<String> callback = new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                int state = CompassWidgetView.DEFAULT_STATE;
                            }
                        };
                        String js = "window.compass&&compass.bar.onClick();";
                        if (listener != null) {
                            listener.evaluateJavascript(js, callback);
                        }
                    } else {
                        onAction(new JSONObject());
                    }
                }
            });
        }
    }

    @MainThread
    protected void onAction(JSONObject params) {
    }

    @MainThread
    protected void onUpdate(JSONObject params) {
    }

    public void onJsEvent(IJSBridgeContext context, ICompassWebView webView, String params, IDataCallback<Object> callback) {

    }

    @MainThread
    public void onJsEventInMainThread(IJSBridgeContext context, ICompassWebView webView, String params, IDataCallback<Object> callback) {

    }

    /**
     * params must be a JSON object whose "method" selects the route and whose "data" object, null
     * if absent, goes to onAction or onUpdate. Malformed JSON, or any other method, such as the
     * empty one that "{}" yields, goes to onJsEvent on the calling thread and then to
     * onJsEventInMainThread on the UI thread, both with the raw params.
     */
    public final void callbackJsEvent(final IJSBridgeContext context, final ICompassWebView webView, final String params, final IDataCallback<Object> callback) {
        boolean isBarEvent;
        try (TraceEvent ignored = TraceEvent.scoped("CompassWidgetView.handleSdkJsEvent"))  {
            final JSONObject data = new JSONObject(params);
            final String method = data.optString("method");
            final JSONObject dataObject = data.optJSONObject("data");
            if (TextUtils.equals(method, "action")) {
                isBarEvent = true;
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAction(dataObject);
                    }
                });
            } else if (TextUtils.equals(method, "update")) {
                isBarEvent = true;
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUpdate(dataObject);
                    }
                });
            } else {
                isBarEvent = false;
            }
        } catch (JSONException e) {
            isBarEvent = false;
        }

        if (!isBarEvent) {
            onJsEvent(context, webView, params, callback);
            TaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onJsEventInMainThread(context, webView, params, callback);
                }
            });
        }
    }

    public final String getWidgetId() {
        return widgetId;
    }
}
