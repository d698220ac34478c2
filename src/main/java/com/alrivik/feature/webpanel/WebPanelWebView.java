/*
 * FrameLayout that stacks a loading view, a web view, a back button and, once an error occurs, an
 * error view, showing one of them at a time through showState. Its settings come from a Builder:
 * context, panel and error listeners, transparency and back-button visibility. The constructor
 * builds everything and starts in LOADING, and loadUrl starts the page. The static accessors give
 * package classes such as WebPanelClient and WebPanelDialog access to its fields; the dialog's
 * dismiss destroys the web view and clears the field.
 */
package com.alrivik.feature.webpanel;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.main.AppPluginRegistry;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;
import app.keyboard.StatusBarHelper;
import app.util5.StringUtils2;

public class WebPanelWebView extends FrameLayout {
    private Builder builder;
    private WebPanelListener listener;
    private ErrorPanelView errorView;
    private LoadingPanelView loadingView;
    private ImageView backButton;
    /**
     * Protected so that WebPanelDialog and RetryClickListener can reach it directly; it is null
     * after the dialog's dismiss clears it.
     */
    protected WebViewWrapper webView;
    /**
     * Guards the constructor setup; each new instance starts false, so the setup runs once per
     * object.
     */
    private boolean initialized = false;
    private WebJsInjector jsInjection = null;
    private boolean loaded = false;

    /**
     * Package-level static accessors that expose private fields without public getters.
     */
    static WebPanelListener getListener(WebPanelWebView view) {
        return view.listener;
    }

    static boolean isLoaded(WebPanelWebView view) {
        return view.loaded;
    }

    static WebJsInjector getJsInjection(WebPanelWebView view) {
        return view.jsInjection;
    }

    static void setLoaded(WebPanelWebView view, boolean loaded) {
        view.loaded = loaded;
    }

    // WebPanelClient's names for the same flag: it is set when a load fails and cleared when a load starts.
    static boolean isLoadFailed(WebPanelWebView view) {
        return isLoaded(view);
    }

    static void setLoadFailed(WebPanelWebView view, boolean failed) {
        setLoaded(view, failed);
    }

    public WebViewWrapper getWebView() {
        return this.webView;
    }

    /**
     * Setup order sets the stacking, because a FrameLayout draws later children on top. The
     * loading view sits at the bottom, then the web view, then the back button. The error view,
     * added on the first error, ends up above all three.
     */
    WebPanelWebView(Builder builder) {
        super(Builder.getContext(builder));
        this.builder = builder;
        this.loadingView = null;
        this.errorView = null;
        this.listener = Builder.getListener(builder);
        this.jsInjection = new WebJsInjector();
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        if (this.loadingView == null) {
            this.loadingView = new WebPanelLoadingView(getContext());
        }
        addView(this.loadingView.getView(), getContentLP());
        if (this.webView == null) {
            // The panel's own hashCode goes to the factory; WebPanelDialog uses the same value as
            // the panel id.
            this.webView = WebViewFactory.createWebView(getContext(), true, hashCode(), AppPluginRegistry.createDefaultPlugins());
        }
        WebViewWrapper webViewWrapper = this.webView;
        // If the factory yields null, no web view, client or back button is added, and only the
        // loading view remains.
        if (webViewWrapper != null) {
            webViewWrapper.setHorizontalScrollBarEnabled(false);
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.setWebViewCallback(new WebPanelClient(this, this.webView));
            this.webView.setHorizontalScrollBarEnabled(false);
            addView(this.webView, getContentLP());
            this.backButton = new ImageView(getContext());
            this.backButton.setImageDrawable(ResourceUtil.getDrawable("webpage_back.svg"));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(22.0f), DimenUtil.dpToPx(22.0f));
            lp.gravity = 51;
            // The status bar height is added to the 16dp margin so that the 22dp button sits below
            // the status bar in this full-screen window.
            lp.topMargin = DimenUtil.dpToPx(16.0f) + StatusBarHelper.getStatusBarHeight();
            lp.leftMargin = DimenUtil.dpToPx(16.0f);
            addView(this.backButton, lp);
            this.backButton.setOnClickListener(new CloseClickListener(this));
        }
        // LOADING hides the web view and back button, which were just added visible, until
        // showState(CONTENT) is called.
        showState(State.LOADING);
    }

    /**
     * When StringUtils2.isEmpty reports the URL empty, nothing loads and the state is unchanged. A
     * transparent panel gives both the web view and its core view color 0 (fully transparent), so
     * whatever is behind the dialog shows through.
     */
    protected void loadUrl(String url) {
        if (!StringUtils2.isEmpty(url)) {
            this.webView.loadUrl(url);
            if (Builder.isTransparent(this.builder)) {
                this.webView.setBackgroundColor(0);
                this.webView.setCoreViewBackgroundColor(0);
            }
        }
    }

    /**
     * Returns a new match-parent, centered LayoutParams on each call, so every child gets its own
     * object.
     */
    protected FrameLayout.LayoutParams getContentLP() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        return layoutParams;
    }

    /**
     * Each state sets the other views INVISIBLE, which keeps their layout. The back button becomes
     * visible only in CONTENT, and only if the Builder asked for it. For example, with
     * showBackButton false, LOADING hides the button and CONTENT leaves it hidden.
     */
    protected void showState(State state) {
        switch (state) {
            case CONTENT:
                ErrorPanelView errorPanelView = this.errorView;
                if (errorPanelView != null) {
                    errorPanelView.setViewVisibility(View.INVISIBLE);
                }
                LoadingPanelView loadingPanelView = this.loadingView;
                if (loadingPanelView != null) {
                    loadingPanelView.setViewVisibility(View.INVISIBLE);
                }
                WebViewWrapper webViewWrapper = this.webView;
                if (webViewWrapper != null) {
                    webViewWrapper.setVisibility(View.VISIBLE);
                }
                ImageView imageView = this.backButton;
                if (imageView != null && Builder.isShowBackButton(this.builder)) {
                    this.backButton.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case ERROR:
                // The error view is created, given the Builder's error listener and added only on
                // the first ERROR; later errors reuse it.
                if (this.errorView == null) {
                    if (this.errorView == null) {
                        this.errorView = new WebPanelNetErrorView(getContext());
                        ((WebPanelNetErrorView) this.errorView).setNetErrorListener(Builder.getErrorListener(this.builder));
                    }
                    addView(this.errorView.getView(), getContentLP());
                }
                this.errorView.setViewVisibility(View.VISIBLE);
                LoadingPanelView loadingPanelView2 = this.loadingView;
                if (loadingPanelView2 != null) {
                    loadingPanelView2.setViewVisibility(View.INVISIBLE);
                }
                WebViewWrapper webViewWrapper2 = this.webView;
                if (webViewWrapper2 != null) {
                    webViewWrapper2.setVisibility(View.INVISIBLE);
                }
                ImageView imageView2 = this.backButton;
                if (imageView2 != null) {
                    imageView2.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            case LOADING:
                ErrorPanelView errorPanelView2 = this.errorView;
                if (errorPanelView2 != null) {
                    errorPanelView2.setViewVisibility(View.INVISIBLE);
                }
                LoadingPanelView loadingPanelView3 = this.loadingView;
                if (loadingPanelView3 != null) {
                    loadingPanelView3.setViewVisibility(View.VISIBLE);
                }
                WebViewWrapper webViewWrapper3 = this.webView;
                if (webViewWrapper3 != null) {
                    webViewWrapper3.setVisibility(View.INVISIBLE);
                }
                ImageView imageView3 = this.backButton;
                if (imageView3 != null) {
                    imageView3.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Display states for showState; the constructor and the retry button both set LOADING.
     */
    public enum State {
        LOADING,
        ERROR,
        CONTENT
    }

    /**
     * Collects the panel settings and hands them to the panel through package-level static
     * getters. transparent and showBackButton default to false.
     */
    public static class Builder {
        private Context context;
        private WebPanelListener listener;
        private WebPanelNetErrorView.NetErrorListener errorListener;
        private boolean transparent = false;
        private boolean showBackButton = false;

        static Context getContext(Builder builder) {
            return builder.context;
        }

        static boolean isTransparent(Builder builder) {
            return builder.transparent;
        }

        static WebPanelListener getListener(Builder builder) {
            return builder.listener;
        }

        static WebPanelNetErrorView.NetErrorListener getErrorListener(Builder builder) {
            return builder.errorListener;
        }

        static boolean isShowBackButton(Builder builder) {
            return builder.showBackButton;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTransparent(boolean transparent) {
            this.transparent = transparent;
            return this;
        }

        public Builder setErrorListener(WebPanelNetErrorView.NetErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder setShowBackButton(boolean showBackButton) {
            this.showBackButton = showBackButton;
            return this;
        }

        public Builder setListener(WebPanelListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
