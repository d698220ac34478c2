/*
 * A transparent window that loads a url with a title in a QKWebViewContainer and passes the
 * jsCallback matcher from WebviewParams to the container. A load error or a released Back key pops
 * the current window without animation. The container is destroyed when the window reaches state
 * 13.
 */
package com.bririlin.publish.business;

import android.content.Context;
import android.os.Parcelable;
import android.view.KeyEvent;

import app.url.match.UrlPairMatcher;

import com.bririlin.publish.framework.compassweb.WebViewHost;
import com.bririlin.publish.framework.compassweb.QKWebViewContainer;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public class QKPublishWebviewWindow extends AbsWindow {

    public static class WebviewParams {
        String url;
        String title;
        UrlPairMatcher jsCallback;
        public WebviewParams(String url, String title, UrlPairMatcher jsCallback) {
            this.url = url;
            this.title = title;
            this.jsCallback = jsCallback;
        }
    }

    private WindowManager2 windowManager;
    private QKWebViewContainer webView;
    private WebviewParams params;
    public QKPublishWebviewWindow(final Context context, WebviewParams params, WindowManager2 windowManager) {
        super(context);
        this.windowManager = windowManager;
        this.params = params;
        webView = new QKWebViewContainer(getContext());
        this.setStatusBarShow(false);
        // Transparency and a fully clear background on both the window and its layer let whatever
        // lies below show through any area the web view leaves unpainted.
        setTransparent(true);
        setSingleTop(false);
        setEnableBackground(false);
        setEnableEdgeSlide(false);
        setEnableSwipeGesture(false);
        setBackgroundColor(0x00000000);
        getLayerContainer().setBackgroundColor(0x00000000);
        getLayerContainer().addView(webView, -1, -1);
        // The error handler uses the constructor's windowManager parameter and calls
        // popWindow(false), which closes whichever window is current at the time.
        webView.setCallback(new WebViewHost.ErrorCallback() {
            @Override
            public void onLoadError(WebViewHost webviewClient, String url, int errorCode, String message) {
                windowManager.popWindow(false);
            }
        });
        String url = this.params.url;
        String title = this.params.title;
        // The JS callback is set before loadUrl, so it is already in place when loading starts.
        webView.setQKJSCallabck(this.params.jsCallback);
        webView.loadUrl(url, title);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable windowSavedState) {
        super.onRestoreInstanceState(windowSavedState);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on release by returning true, so super never sees it; other keys go to
        // super. If windowManager is null, nothing closes but the event is still consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (windowManager != null) {
                windowManager.popWindow(false);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        switch (windowState) {
            // State 13 is the only state handled here; it destroys the container, and this window
            // makes no further use of it afterwards.
            case 13:
                webView.destroy();
                break;
            default:
                break;
        }
    }
}
