/*
 * Abstract frame layout that holds a search window's main content web view. Its constructor calls
 * the subclass's initContent. When the chain from the main content view down to the web core
 * settings is non-null at every step, it then tags the web core with the window presenter's trace
 * id and logs it. Subclasses supply navigation, the JS injector, release handling and the state
 * value.
 */
package com.alrivik.feature.searchweb.window;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.startup.trace.ActivePromotionTrace;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

public abstract class BaseContentContainer<T extends BaseSearchWebWindow> extends FrameLayout {
    private AtomicBoolean initialized = new AtomicBoolean(false);
    protected volatile int state = 0;
    public T window;
    protected volatile String traceId;

    public BaseContentContainer(@NonNull Context context, T window) {
        super(context);
        this.window = window;
        // initContent runs inside this constructor, so subclass field initialisers have not run
        // yet when it executes. getMainContentWebView must already return a non-null view by the
        // time this step ends, because the logging and the null-check chain below call it without
        // a check.
        if (!initialized.getAndSet(true)) {
            initContent();
            Logger.i(getMainContentWebView());
            if (getMainContentWebView().getWebView() != null
                    && getMainContentWebView().getWebView().getBrowserWebView() != null
                    && getMainContentWebView().getWebView().getBrowserWebView().getUCExtension() != null
                    && getMainContentWebView().getWebView().getBrowserWebView().getUCExtension().getUCSettings() != null) {
                String traceId = this.window.getPresenter().getTraceId();
                ActivePromotionTrace.setWebTraceId(getMainContentWebView().getWebView().getBrowserWebView().getUCExtension(), traceId);
                SgiLog.info("web core setting tracing info:" + traceId);
            }
        }
    }

    protected abstract void initContent();

    public abstract void onNavigate(String url);

    public abstract WebJsInjector getJSTOInjector();

    public abstract ContentWebView getMainContentWebView();

    public abstract void onRelease();

    public abstract int getCurrentState();
}
