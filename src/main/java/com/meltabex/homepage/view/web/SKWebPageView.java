package com.meltabex.homepage.view.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.meltabex.homepage.view.HomePageView;
import com.meltabex.homepage.view.SKUILifecycleAdapterView;
import com.meltabex.homepage.view.main.HomePagePresenter;

import webpage.WebPageModel;

/**
 * Home page view of a web page tab: a web view that loads the model's url once, on create or when
 * the presenter asks for it, whichever comes first.
 */
public class SKWebPageView extends SKUILifecycleAdapterView implements HomePageView {

    private final WebPageModel model;

    private WebView webView;

    private boolean loaded;

    public SKWebPageView(@NonNull Context context, @NonNull WebPageModel model, @NonNull Lifecycle lifecycle) {
        super(context, model, lifecycle);
        this.model = model;
    }

    @Override
    public android.view.View getContent() {
        return this;
    }

    @Override
    public void setPresenter(HomePagePresenter presenter) {
        presenter.attachView(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    public void loadPage() {
        if (loaded || TextUtils.isEmpty(model.getUrl())) {
            return;
        }
        loaded = true;
        if (webView == null) {
            webView = new WebView(getContext());
            webView.setWebViewClient(new WebViewClient());
            addView(webView, new FrameLayout.LayoutParams(-1, -1));
        }
        webView.loadUrl(model.getUrl());
    }

    /**
     * Returns true when the page went back in its own history.
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
