/*
 * Owns one wrapped WebView for a mini program and exposes it through instance methods and through
 * static helpers that take the holder. Construction builds the wrapper with night mode, default
 * injected scripts and scroll bars turned off, and installs a long-click policy. Work submitted
 * before the web view is usable waits in pendingTasks. When the wrapper reports ready,
 * WebViewCallbackDelegate first lets the inner callback notify readyCallback and then posts a
 * PendingTaskRunner for the queue. readyCallback and longClickSuppressed are read when their
 * events happen, so their setters must be called before then to take effect.
 */
package com.alrivik.feature.miniprogram.impl;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import app.webview.bridge.MiniProgramBridge;
import com.uc.nezha.plugin.PluginList;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewWrapperBuilder;
import com.ucweb.common.util.thread.ThreadManager;
import app.context2.Logger2;
import settings.WebViewSetting;
import web.view.BrowserWebView;

import java.util.ArrayList;
import java.util.Objects;

public class MiniWebViewHolder implements MiniProgramBridge {
    /**
     * Assigned in initWebView from both constructors; many static helpers below dereference it
     * without a null check.
     */
    private WebViewWrapper webViewWrapper;
    private Context context;
    /**
     * When true, long presses return false, so they are not consumed and default handling goes on.
     */
    private boolean longClickSuppressed = false;
    private ValueCallback<Void> readyCallback;
    /**
     * Created lazily on the first task queued before the web view is usable, and stays null if no
     * task is ever queued.
     */
    private ArrayList<Runnable> pendingTasks;

    public MiniWebViewHolder(Context context) {
        this.context = context;
        initWebView(context, null);
    }

    public MiniWebViewHolder(Context context, PluginList pluginList) {
        this.context = context;
        initWebView(context, pluginList);
    }

    private void initWebView(Context context, PluginList list) {
        WebViewWrapperBuilder builder = new WebViewWrapperBuilder();
        builder.setContext(context);
        builder.setEnabled(false);
        builder.setId(this.hashCode());
        if (list != null) {
            builder.setPluginList(list);
        }
        // The inner callback is wrapped so that the delegate can post the pending-task runner
        // after the inner callback has run.
        builder.setWebViewCallback(new WebViewCallbackDelegate(new WebViewWrapper.WebViewCallback() {
            @Override
            public void onWebViewCreated(WebViewImpl webView) {
                // webview创建之后，默认的setting进行一些统一处理
                WebSettings setting = webView.getSettings();
                if (setting != null) {
                    // Lets media start playing without a user gesture in every web view this
                    // holder creates.
                    setting.setMediaPlaybackRequiresUserGesture(false);
                }
            }

            @Override
            public void onWrapperReady(WebViewWrapper webViewWrapper) {
                // readyCallback is read at the moment the wrapper becomes ready, so a callback set
                // after that is never called for this wrapper.
                if (MiniWebViewHolder.this.readyCallback != null) {
                    MiniWebViewHolder.this.readyCallback.onReceiveValue(null);
                }

                // 屏蔽滚动条
                webViewWrapper.setHorizontalScrollBarEnabled(false);
                webViewWrapper.setVerticalScrollBarEnabled(false);
            }
        }));
        webViewWrapper = new WebViewWrapper(builder);
        webViewWrapper.setDefaultInjectJsEnable(false);
        // 不启用夜间模式
        webViewWrapper.setEnableNightMode(false);
        webViewWrapper.setEnableNightMask(false);
        // 屏蔽滚动条
        webViewWrapper.setHorizontalScrollBarEnabled(false);
        webViewWrapper.setVerticalScrollBarEnabled(false);

        // The long-click policy is checked in order: suppressed means not consumed; a missing or
        // destroyed wrapper means consumed; a hit result of type 9 means not consumed; anything
        // else, including a null hit result, is consumed.
        webViewWrapper.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickSuppressed) {
                    return false;
                }
                if (webViewWrapper == null || webViewWrapper.isDestroyed()) {
                    return true;
                }
                WebView.HitTestResult hitTestResult = webViewWrapper.getHitTestResult();
                if (hitTestResult != null && hitTestResult.getType() == 9) {
                    return false;
                }
                return true;
            }
        });

        WebViewSetting webSetting = webViewWrapper.getWebViewSetting();
        if (webSetting != null) {
            webSetting.setEnabled(false);
        }
    }

    public View getView() {
        return webViewWrapper;
    }

    public boolean isLoaded() {
        if (webViewWrapper != null) {
            return webViewWrapper.isLoaded();
        }
        return false;
    }

    public BrowserWebView getWebContainer2() {
        // Returns null unless the underlying view is a WebViewImpl; unlike isLoaded, it does not
        // check the wrapper for null.
        WebView browserWebView = webViewWrapper.getBrowserWebView();
        if (browserWebView instanceof WebViewImpl) {
            return ((WebViewImpl) browserWebView).getWebContainer();
        }
        return null;
    }

    public void recycle() {
        if (webViewWrapper != null) {
            webViewWrapper.recycle();
        }
    }

    public boolean isWebViewDestroyed() {
        // A holder without a wrapper counts as destroyed.
        if (webViewWrapper == null) {
            return true;
        }
        return webViewWrapper.isDestroyed();
    }

    /**
     * webView可用时交给ThreadManager执行，否则先缓存runnable，待webView就绪后执行
     */
    public void runWhenReady(Runnable runnable) {
        // All three checks are made on every call, so a task submitted after destroy is queued
        // rather than posted.
        boolean canUseNow = webViewWrapper != null && webViewWrapper.getBrowserWebView() != null && !webViewWrapper.isDestroyed();
        if (canUseNow) {
            ThreadManager.post(runnable);
        } else {
            if (pendingTasks == null) {
                pendingTasks = new ArrayList<>();
            }
            pendingTasks.add(runnable);
        }
    }

    /** Same as runWhenReady. */
    public void postToWebView(Runnable runnable) {
        runWhenReady(runnable);
    }

    /** Reloads the current page of the wrapper. */
    public void reload() {
        if (webViewWrapper != null) {
            webViewWrapper.reload();
        }
    }

    /**
     * Package-level accessors that let code outside the class read the holder's pending queue and
     * context.
     */
    static ArrayList<Runnable> getPendingTasks(MiniWebViewHolder holder) {
        return holder.pendingTasks;
    }

    static Context getContext(MiniWebViewHolder holder) {
        return holder.context;
    }

    public static void loadUrl(MiniWebViewHolder holder, String url) {
        // This helper and the static helpers below that touch holder.webViewWrapper directly need
        // a non-null holder whose wrapper has been built.
        holder.webViewWrapper.loadUrl(url);
    }

    /** Same as loadUrl (a javascript: url runs the script in the page). */
    public static void loadUrlOnWebView(MiniWebViewHolder holder, String url) {
        loadUrl(holder, url);
    }

    public static void setWebViewClient(MiniWebViewHolder holder, WebViewClient webViewClient) {
        WebView browserWebView = holder.webViewWrapper.getBrowserWebView();
        // The client is set only on a WebViewImpl; otherwise it is dropped and an error is logged,
        // so callers get no signal of the failure.
        if (browserWebView instanceof WebViewImpl) {
            browserWebView.setWebViewClient(webViewClient);
        } else {
            Logger2.e("setWebViewClient BrowserWebView is null");
        }
    }

    public static void setWebChromeClient(MiniWebViewHolder holder, WebChromeClient webChromeClient) {
        WebView browserWebView = holder.webViewWrapper.getBrowserWebView();
        if (browserWebView instanceof WebViewImpl) {
            // The given client is not set directly but is wrapped in a MiniProgramChromeClient
            // together with the holder.
            browserWebView.setWebChromeClient(new MiniProgramChromeClient(holder, webChromeClient));
        } else {
            Logger2.e("setWebChromeClient BrowserWebView is null");
        }
    }

    public static void injectJs(MiniWebViewHolder holder, UCExtension.InjectJSProvider injectJSProvider, int injectedTimes) {
        holder.webViewWrapper.injectJs(injectJSProvider, injectedTimes);
    }

    public static void pauseWebView(MiniWebViewHolder holder) {
        WebViewWrapper wrapper = holder.webViewWrapper;
        // Pause and resume quietly do nothing when the wrapper or its browser view is missing.
        if (wrapper != null && wrapper.getBrowserWebView() != null) {
            holder.webViewWrapper.getBrowserWebView().onPause();
        }
    }

    public static void evaluateJs(MiniWebViewHolder holder, String url) {
        // No result callback is passed, so whatever the script returns is discarded.
        holder.webViewWrapper.evaluateJs(url, null);
    }

    public static void addJavascriptInterface(MiniWebViewHolder holder, Object object, String name) {
        holder.webViewWrapper.addJavascriptInterface(object, name);
    }

    public static void setUcClient(MiniWebViewHolder holder, UCClient ucClient) {
        UCExtension ucExtension = holder.webViewWrapper.getUCExtentsion();
        // Without a UC extension the client is dropped, with only an error log.
        if (ucExtension != null) {
            ucExtension.setClient(ucClient);
        } else {
            Logger2.e("setUCClient ucExtension is null");
        }
    }

    public static void resumeWebView(MiniWebViewHolder holder) {
        WebViewWrapper wrapper = holder.webViewWrapper;
        if (wrapper != null && wrapper.getBrowserWebView() != null) {
            holder.webViewWrapper.getBrowserWebView().onResume();
        }
    }

    public static void stopLoading(MiniWebViewHolder holder) {
        holder.webViewWrapper.stopLoading();
    }

    public static void destroyWebView(MiniWebViewHolder holder) {
        holder.webViewWrapper.destroy();
    }

    /**
     * 为true时长按事件不被消费
     */
    public void setLongClickSuppressed(boolean suppressed) {
        longClickSuppressed = suppressed;
    }

    /**
     * 在webview可用之后，回调通知
     */
    public void setReadyCallback(ValueCallback<Void> callback) {
        readyCallback = callback;
    }

    /**
     * An inner, non-static class, so it can read the holder's pendingTasks.
     */
    class WebViewCallbackDelegate implements WebViewWrapper.WebViewCallback {
        private final WebViewWrapper.WebViewCallback delegate;
        /** The holder whose pending tasks PendingTaskRunner runs. */
        final MiniWebViewHolder owner = MiniWebViewHolder.this;

        public WebViewCallbackDelegate(WebViewWrapper.WebViewCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onWebViewCreated(WebViewImpl webView) {
            Objects.toString(webView);
            if (delegate != null) {
                delegate.onWebViewCreated(webView);
            }
        }

        @Override
        public void onWrapperReady(WebViewWrapper webViewWrapper) {
            Objects.toString(webViewWrapper);
            if (pendingTasks != null) {
                pendingTasks.size();
            }
            if (delegate != null) {
                // The inner callback runs before the runner is posted, so readyCallback is
                // notified before the queued tasks get their turn.
                delegate.onWrapperReady(webViewWrapper);
            }
            // The runner is posted even when no tasks were queued; it receives this delegate,
            // whose owner field points back to the holder.
            ThreadManager.post(new PendingTaskRunner(this));
        }
    }
}
