package com.uc.sdk_glue.webkit;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.uc.aosp.android.webkit.WebViewBase;
import com.uc.sdk_glue.extension.WebViewRegistryHolder;
import com.uc.webkit.impl.WebSettingsImpl;
import com.uc.webview.internal.interfaces.IWebView;

import java.util.Map;

/**
 * The SDK-facing web view: it owns the hosting view (WebViewAdapter), its settings, and the objects the SDK side
 * installs to take over framework callbacks (overrideObject) and top-controls events (topControlsListener).
 * Every instance is listed in the web view registry.
 */
public class WebViewAdapter2 implements IWebView {

    /** Framework callbacks the SDK's web view takes over from the hosting view. */
    public interface CoreOverride {
        void coreDestroy();
        void coreComputeScroll();
        boolean coreDispatchTouchEvent(MotionEvent event);
        void coreOnConfigurationChanged(Configuration configuration);
        void coreOnScrollChanged(int l, int t, int oldl, int oldt);
        void coreOnVisibilityChanged(View changedView, int visibility);
        boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
        void coreRequestLayout();
        void coreSetVisibility(int visibility);
    }

    /** Receives the top-controls events of the hosting view. */
    public interface TopControlsListener {
        void coreOnTopControlsOffsetChanged(float offset, int height);
        void coreOnContentViewCoreDestroyed(int id);
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public final WebViewAdapter view;
    /** The same view, seen as the engine's web view. */
    public final WebViewBase webView;
    public final WebSettingsAdapter settingsAdapter;
    /** The SDK's web view wrapping this one; it takes over framework callbacks when it implements CoreOverride. */
    public Object overrideObject;
    public TopControlsListener topControlsListener;

    public WebViewAdapter2(Context context, AttributeSet attrs, Map modules) {
        this.view = new WebViewAdapter(this, context, attrs, modules);
        this.webView = this.view;
        this.settingsAdapter = new WebSettingsAdapter(new WebSettingsImpl());
        WebViewRegistryHolder.registry.webViews.add(this);
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    public static CoreOverride peekOverrideObject(WebViewAdapter2 adapter) {
        if (adapter != null && adapter.overrideObject instanceof CoreOverride) {
            return (CoreOverride) adapter.overrideObject;
        }
        return null;
    }

    public static TopControlsListener peekTopControlsListener(WebViewAdapter2 adapter) {
        return adapter == null ? null : adapter.topControlsListener;
    }

    public Object getOverrideObject() {
        return this.overrideObject;
    }

    public String getUrl() {
        return this.webView.core.delegate.getUrl();
    }

    public void onPause() {
        this.webView.core.onPauseCore();
    }

    public void onResume() {
        this.webView.core.onResumeCore();
    }
}
