/*
 * Frame that shows a pre-rendered web page as a full-size background and acts as the host for its
 * JavaScript bridge. The pre-render view comes from the shared manager in the constructor, and its
 * web view is added to fill the frame. Bridge lookups and events go to that web view by its
 * callback id. setOnWebEventListener installs clients that forward web events and errors and turns
 * off long press; setWebBackgroundColor paints the frame and the web view alike. The stop, pause
 * and resume callbacks do nothing.
 */
package com.alrivik.feature.study.result.webbg;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import app.jsbridge2.MelriLioApiHandler;
import app.jssdk.ResultCallback;
import app.camera7.WebViewProvider;
import app.placeholder4.CalraTro;
import com.alrivik.feature.study.result.CameraResultHost;
import com.alrivik.feature.study.result.prerender.CameraPreRenderView;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import org.json.JSONObject;

/**
 * webview 背景view，其实只是一个 webViewWrapper 的容器
 */
public class CameraWebResultBgdView extends FrameLayout implements CameraResultHost, WebViewProvider {

    private CameraPreRenderView preRender;

    public CameraWebResultBgdView(Context context, CalraTro calraTro) {
        super(context);
        preRender = CameraWebPreRenderManager.getInstance().getOrCreatePreRenderView();
        // -1 is MATCH_PARENT for both width and height, so the web view fills the frame.
        addView(preRender.getWebViewWrapper(), new LayoutParams(-1, -1));
    }

    @Override
    public WebViewWrapper getWebViewAt(int index) {
        // Only the pre-render's callback id matches; any other index returns null.
        if (getJSDispatcherID() == index) {
            return preRender.getWebViewWrapper();
        }
        return null;
    }

    @Override
    public void dispatchEvent(String event, JSONObject data) {
        if (preRender != null) {
            preRender.getWebViewWrapper().sendEvent(event, data);
        }
    }

    @Override
    public boolean handleRequest(String event, JSONObject params, int windowId, String callbackId, ResultCallback callback) {
        return false;
    }

    @Override
    public int getJSDispatcherID() {
        // -1 means no pre-render is attached.
        if (preRender == null) return -1;
        return preRender.getJsCallBackId();
    }

    @Override
    public MelriLioApiHandler.LoadUrlOptions getDefaultLoadMelriLioConfig() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * 设置web页面交互监听器，如果传null表示去掉监听器
     *
     * @param listener 监听器
     */
    public void setOnWebEventListener(ResultBackgroundHost.ResultBackgroundListener listener) {
        if (preRender == null) return;
        // Each call builds a new wrapper that replaces the previous clients; a null listener still
        // installs clients, and they forward nothing.
        preRender.getWebViewWrapper().setWebViewCallback(new BgdWebViewCallbackWrapper(this, preRender.getWebViewWrapper(), listener));
        preRender.getWebViewWrapper().setLongClickListener(new OnLongClickListener() {
            // Returning true consumes the long press, so the web view runs no default long-press
            // action.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (preRender.getWebViewWrapper().getWebViewSetting() != null) {
            preRender.getWebViewWrapper().getWebViewSetting().setLongClickEnabled(false);
        }
    }

    /**
     * 设置完整的background底色
     */
    public void setWebBackgroundColor(@ColorInt int color) {
        setBackgroundColor(color);
        // The frame, the wrapper and its core view all take the colour, so every layer shows the
        // same one.
        preRender.getWebViewWrapper().setBackgroundColor(color);
        preRender.getWebViewWrapper().setCoreViewBackgroundColor(color);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Not supported for this view.
        throw null;
    }
}
