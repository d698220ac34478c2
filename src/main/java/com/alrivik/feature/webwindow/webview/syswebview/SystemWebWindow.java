/*
 * Window that shows a single URL in a JavaScript-enabled web container and closes on the back key.
 * The constructor builds the container, attaches the clients and starts loading, registering the
 * window as its own callbacks. GoBackWebViewClient reads the windowManager field to close this
 * window when page history runs out.
 */
package com.alrivik.feature.webwindow.webview.syswebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.uc.nezha.adapter.impl.BrowserWebContainer;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.stat4.PageIdentity;

@SuppressLint("ViewConstructor")
public class SystemWebWindow extends AbsWindow implements WindowCallbacks, PageIdentity {

    private Context context;
    private BrowserWebContainer webView;
    /**
     * Package-private so GoBackWebViewClient can call exitWindow on it; when it is null, exit
     * requests from here and from that client do nothing.
     */
    WindowManager2 windowManager;
    private String url;

    public SystemWebWindow(Context context, WindowManager2 windowManager, String url) {
        super(context);
        this.context = context;
        this.windowManager = windowManager;
        this.url = url;
        setWindowCallBacks(this);
        setEnableSwipeGesture(false);
        webView = new BrowserWebContainer(this.context, null, true);
        webView.onWebCoreLoadSuccess();
        webView.getSettings().setJavaScriptEnabled(true);
        // Two clients are set in a row; the later GoBackWebViewClient carries the same whitelist
        // redirect plus the history.back handling.
        webView.setWebViewClient(new OutsideUrlWebViewClient());
        webView.setWebChromeClient(new PermissionWebChromeClient());
        webView.setWebViewClient(new GoBackWebViewClient(this));
        // The container's view fills the whole window layer.
        addLayer(webView.getWebView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(this.url);
    }

    @Override
    public String getPageName() {
        return "Page_syswindow";
    }

    @Override
    public String getSpm() {
        return "syswindow";
    }

    @Nullable
    @Override
    public View onGetViewBehind(View isCornerActivated) {
        return null;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        if (this.windowManager != null) {
            this.windowManager.exitWindow(immediately);
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent keyEvent) {
        // The back key is acted on only at ACTION_UP, so the matching key-down is not consumed
        // here; the press exits the window instead of stepping back through page history.
        if ((window instanceof AbsWindow) && keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false);
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }
}
