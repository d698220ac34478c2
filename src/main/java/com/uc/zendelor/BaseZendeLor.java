/*
 * Serves as the base embed view: a FrameLayout that is itself the native view shown in the page,
 * tied to one embed id and one container. bind must run first; it records the id and config, holds
 * the container weakly and passes a copy of the config's params to onBind. Later,
 * changedConfigParam passes non-empty updates to onConfigParamChanged. Events go out to the page
 * through emit as JSON, and page calls come in through invokeOnJsEvent. Most container callbacks
 * are empty defaults for subclasses to override.
 */
package com.uc.zendelor;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.zendelor.jsbridge.EmbedJSCallback;
import com.uc.zendelor.jsbridge.EmbedJsInjector;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.ZendeLorConfig;
import com.uc.webview.export.extension.IZendeLor;
import com.uc.webview.export.extension.IZendeLorContainer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseZendeLor extends FrameLayout
        implements IZendeLor,
        IZendeLorContainer.OnStateChangedListener,
        IZendeLorContainer.OnParamChangedListener,
        IZendeLorContainer.OnVisibilityChangedListener,
        IZendeLorContainer.SurfaceListener{

    protected final WebView mWebView;
    /**
     * Weak, so this view does not keep the container alive; getZendeLorContainer returns null
     * before bind or once the container is collected.
     */
    protected WeakReference<IZendeLorContainer> mZendeLorContainerRef;
    protected String mZendeLorId;
    protected EmbedHost mEmbedHost;
    protected ZendeLorConfig mZendeLorConfig;

    public BaseZendeLor(WebView webView) {
        super(webView.getContext());
        mWebView = webView;
    }

    /**
     * Returns this view itself, because the embed is the FrameLayout; final, so subclasses cannot
     * return a different view.
     */
    @Override
    public final View getView() {
        return this;
    }

    public void setHost(EmbedHost host) {}

    protected abstract void onBind(Map<String, String> params, Map<String, Object> bizParams);

    protected void onConfigParamChanged(Map<String, String> changedParams) {}

    /**
     * Final and empty, so subclasses receive parameter updates only through onBind and
     * onConfigParamChanged.
     */
    @Override
    @Deprecated
    public final void onParamChanged(String[] keys, String[] values) {
        //no use
    }

    @Override
    public void onVisibilityChanged(int visibility) {

    }

    @Override
    public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> callback) {

    }

    @Override
    public boolean onSurfaceDestroyed(Surface surface) {
        return true;
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {

    }

    @Override
    public Bitmap getSnapShot() {
        return null;
    }

    /**
     * mObjectParam is copied into a new HashMap, so onBind cannot change the config's own map. A
     * null mObjectParam would throw here; the adapter calls bind only when it is non-null.
     */
    public final void bind(String id, ZendeLorConfig zendeLorConfig, IZendeLorContainer zendeLorContainer,
                           Map<String, Object> bizParams) {
        mZendeLorId = id;
        mZendeLorConfig = zendeLorConfig;
        mZendeLorContainerRef = new WeakReference<>(zendeLorContainer);
        this.onBind(new HashMap<>(mZendeLorConfig.mObjectParam), bizParams);
    }

    /**
     * Null or empty maps stop here, so onConfigParamChanged always gets at least one entry.
     */
    public final void changedConfigParam(final Map<String, String> param) {
        if (param == null || param.size() < 1) return;
        this.onConfigParamChanged(param);
    }

    @Override
    public void onDestroy() {}

    public String getZendeLorId() {
        return mZendeLorId;
    }

    protected void sendToHost(int flags, IEmbedLink.Params sendParams, IEmbedLink.Params result) {
    }

    public void handCommend(int flags, IEmbedLink.Params sendParams, IEmbedLink.Params result) {
    }

    protected IZendeLorContainer getZendeLorContainer() {
        return mZendeLorContainerRef != null ? mZendeLorContainerRef.get() : null;
    }

    /**
     * Builds {type, embedId, data} and sends it to the page as an embedNodeEvent. Data with
     * brackets at both ends is parsed and nested as JSON. It stays a plain string if parsing fails
     * or the brackets are missing, and null or empty data leaves the key out. Example: "[1,2]"
     * becomes a JSONArray, while "[1,2" stays a string.
     */
    protected void emit(String event, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", event);
            jsonObject.put("embedId", mZendeLorId);
            if (!TextUtils.isEmpty(data)) {
                if ((data.startsWith("[") && data.endsWith("]")) || (data.startsWith("{") && data.endsWith("}"))) {
                    try {
                        if (data.startsWith("[") && data.endsWith("]")) {
                            jsonObject.put("data", new JSONArray(data));
                        } else {
                            jsonObject.put("data", new JSONObject(data));
                        }
                    } catch (JSONException e) {
                        jsonObject.put("data", data);
                    }
                } else {
                    jsonObject.put("data", data);
                }
            }
        } catch (JSONException ignore) {
        }
        // Sent even if an earlier put threw, so the page gets whatever fields were set before the
        // exception.
        EmbedJsInjector.sendEvent(mWebView, "embedNodeEvent", jsonObject.toString());
    }

     protected void evaluateJavascript(final String script, final ValueCallback<String> resultCallback) {
        mWebView.evaluateJavascript(script, resultCallback);
     }

    @Override
    public void onAttachedToWebView() {}

    @Override
    public void onDetachedFromWebView() {}

    /**
     * Calls onJsEvent at once on the calling thread, then queues onJsEventMainThread with
     * View.post so it runs later on the UI thread, with the same arguments.
     */
    public final void invokeOnJsEvent(final WebView webView, final String action, final String data, final EmbedJSCallback callback) {
        onJsEvent(webView, action, data, callback);
        post(new Runnable() {
            @Override
            public void run() {
                onJsEventMainThread(webView, action, data, callback);
            }
        });
    }

    protected void onJsEvent(WebView webView, String action, String data, EmbedJSCallback callback) {}

    protected void onJsEventMainThread(WebView webView, String action, String data, EmbedJSCallback callback) {}
}
