/*
 * Transparent full-screen window that loads the URL from ConfigBuilder.getName into a
 * WebViewHolder and stacks three full-size layers in a single FrameLayout: the web view, the
 * loading view and the error view. The state field decides which layer is visible. showLoading
 * moves it to 1, and the holder's listener moves it to 2 on success or 3 on failure.
 * onWindowDestroy sets 4, after which no further transition takes place. Reaching 2 or 3 shows the
 * status bar with the configured colors, and every success also calls the config callback with
 * null.
 */
package com.alrivik.feature.study.main.commonweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewHolder;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.camera.brightness.BarStateListener;

import app.camera7.WebViewProvider;

import app.ui.config.ConfigBuilder;

@SuppressLint("ViewConstructor")
public class CommonWebViewResultWindow extends AbsWindow implements BarStateListener, WebViewProvider {

    private final Activity activity;
    private final ConfigBuilder params;
    private WebViewHolder webViewHolder;
    //loading view, loading error view, webview
    private CommonWebViewLoadingView loadingView;
    private CommonLoadingErrorView errorView;
    private int state = 0;  // 0: init, 1: loading page, 2: ready, 3: error, 4: destroy

    public CommonWebViewResultWindow(Activity activity, final ConfigBuilder params) {
        super(activity);
        this.activity = activity;
        this.params = params;
        setTransparent(true);
        setSingleTop(false);
        setEnableBlurBackground(false);
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.TRANSPARENT);
        // The status bar color is set now, but the bar stays hidden until a load ends and
        // applyStatusBarStyle shows it.
        mStatusBarParam.setStatusBarColor(params.getBackgroundColor());
        setStatusBarShow(false);
        setWindowGroup("camera");
        setWindowNickName("common_webview");
        setWindowStatusBarMode(0);

        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.TRANSPARENT);
        String url = getWebViewUrl();
        FrameLayout.LayoutParams lp;
        // The holder is created even when the URL is empty, but loading starts below only when a
        // name is set.
        webViewHolder = new WebViewHolder(getContext(), url);
        webViewHolder.getWebViewWrapper().setBackgroundColor(params.getBackgroundColor());
        lp = new FrameLayout.LayoutParams(-1, -1);
        root.addView(webViewHolder.getWebViewWrapper(), lp);

        loadingView = new CommonWebViewLoadingView(getContext());
        lp = new FrameLayout.LayoutParams(-1, -1);
        // FrameLayout draws later children on top, so the loading view covers the web view and the
        // error view added next covers both.
        root.addView(loadingView.getLoadingView(), lp);

        errorView = new CommonLoadingErrorView(getContext());
        lp = new FrameLayout.LayoutParams(-1, -1);
        root.addView(errorView, lp);
        getLayerContainer().addView(root);
        getLayerContainer().setBackgroundColor(Color.TRANSPARENT);

        // Retry does nothing once the holder is gone. Otherwise showLoading hides the error layer
        // before the page reloads.
        errorView.setRetryClickListener(v -> {
            WebViewWrapper webView = getWebView();
            if (webView != null) {
                showLoading();
                webView.reload();
            }
        });

        // With an empty name no load starts and no listener is set, so all three layers keep their
        // initial visibility.
        if (!TextUtils.isEmpty(params.getName()) && state != 4) {
            String preRenderUrl = getWebViewUrl();
            if (webViewHolder != null) {
                showLoading();
                WebViewWrapper webView = webViewHolder.getWebViewWrapper();
                // The wrapper is prepared for pre-rendering with the same URL that loadUrl then
                // loads.
                CameraWebPreRenderManager.getInstance().prepareWrapper(webView, preRenderUrl);
                webView.loadUrl(preRenderUrl);
                // The listener can fire again, for example after a retry. The state checks keep
                // the layer changes from repeating, while the callback still runs on every
                // success.
                webViewHolder.setListener(success -> {
                    if (success) {
                        // From loading (1) or error (3), a success switches to the web view. It is
                        // skipped when the window is already ready or destroyed.
                        if (state != 2 && state != 4) {
                            state = 2;
                            loadingView.hide();
                            errorView.setVisibility(View.GONE);
                            View webView1 = getWebView();
                            if (webView1 != null) {
                                webView1.setVisibility(View.VISIBLE);
                            }
                            applyStatusBarStyle();
                        }
                        if (params.getCallback() != null) {
                            params.getCallback().onReceiveValue(null);
                        }
                    } else {
                        // A failure that follows a success moves the state from 2 to 3 and swaps
                        // the web view for the error view.
                        if (state != 3 && state != 4) {
                            state = 3;
                            loadingView.hide();
                            errorView.setVisibility(View.VISIBLE);
                            View webView1 = getWebView();
                            if (webView1 != null) {
                                webView1.setVisibility(View.GONE);
                            }
                            applyStatusBarStyle();
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on both success and failure, so the status bar and background colors are applied
     * whichever way loading ends.
     */
    private void applyStatusBarStyle() {
        setStatusBarShow(true);
        setBackgroundColor(params.getBackgroundColor());
        NavigationBarManager.getInstance().applyNavBarStyle(activity, params.getTextColor(), NaviBarIconMode.DARK);
    }

    /**
     * Returns the configured name unchanged, or "" when the name is null or empty, so callers
     * never receive null.
     */
    private String getWebViewUrl() {
        if (TextUtils.isEmpty(params.getName())) {
            return "";
        }
        String url = params.getName();
        return url;
    }

    /**
     * Does nothing while already loading or after destroy, so repeated retry taps do not restart
     * the loading view.
     */
    public void showLoading() {
        if (state != 1 && state != 4) {
            state = 1;
            loadingView.show();
            errorView.setVisibility(View.GONE);
            View webView = getWebView();
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public WebViewWrapper getWebViewAt(int index) {
        return null;
    }

    @Override
    public void onWindowDestroy() {
        // The navigation bar is restored before the web view is released.
        NavigationBarManager.getInstance().restoreNavigationBar(this.activity);
        // State 4 is set under the lock before the holder is destroyed, so later load results and
        // showLoading calls become no-ops. A second call finds the holder null and skips this
        // block.
        synchronized (this) {
            if (webViewHolder != null) {
                state = 4;
                StudyLog.logInfo("CameraResultWindow", "destroy pop WebView");
                webViewHolder.destroy();
                webViewHolder = null;
            }
        }
    }

    /**
     * Returns null once the window has been destroyed, which the retry listener and the load
     * listener both check for.
     */
    public WebViewWrapper getWebView() {
        return webViewHolder != null ? webViewHolder.getWebViewWrapper() : null;
    }

    /**
     * Bar shown, hidden and reset events do not affect this window.
     */
    @Override
    public void onBarShown() {
    }

    @Override
    public void onBarHidden() {
    }

    @Override
    public void onBarReset() {
    }
}
