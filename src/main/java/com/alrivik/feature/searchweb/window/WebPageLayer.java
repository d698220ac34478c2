package com.alrivik.feature.searchweb.window;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.feature.webwindow.WebSwipeGestureHandler;
import com.alrivik.feature.webwindow.addressbar.AddressBar;

import app.stat4.PageIdentity;
import app.stat4.SpmUtils;

/**
 * The page layer of a search result window: the web page layer with a fixed-height address bar,
 * whose content touch events also drive the window's swipe gestures.
 */
public class WebPageLayer extends com.alrivik.feature.webwindow.WebPageLayer implements PageIdentity {
    private boolean scrollEnabled = true;
    private boolean sourceDelegateEnabled = true;
    private WebSwipeGestureHandler gestureManager;

    public WebPageLayer(Context context) {
        super(context);
    }

    /** Whether content drags move the address bar with the page (GUESS: the only scroll the layer does). */
    public void setEnableScroll(boolean enable) {
        scrollEnabled = enable;
    }

    public void setGestureManager(WebSwipeGestureHandler gestureManager) {
        this.gestureManager = gestureManager;
    }

    @Override
    public void setEnableSourceDelegateDispatchTouchEvent(boolean enable) {
        super.setEnableSourceDelegateDispatchTouchEvent(enable);
        sourceDelegateEnabled = enable;
    }

    public void setAddressBar(AddressBar bar, int height) {
        setAddressBar(bar);
        if (bar != null) {
            ViewGroup.LayoutParams lp = bar.getLayoutParams();
            if (lp != null) {
                lp.height = height;
                bar.setLayoutParams(lp);
            }
        }
    }

    /** Adds the address bar with the given top margin. */
    public void addAddressBar(AddressBar bar, int topMargin) {
        setAddressBar(bar);
        if (bar != null && bar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bar.getLayoutParams();
            lp.topMargin = topMargin;
            bar.setLayoutParams(lp);
        }
    }

    /** Binds the search content view (not only a web view wrapper) as the page content. */
    public void bindView(View view) {
        setContentView(view);
    }

    /**
     * Content touch events go to the swipe gesture handler first; the address bar follows them only
     * while scrolling is enabled. Never consumes the event.
     */
    @Override
    public boolean handleMotionEvent(MotionEvent event) {
        if (!sourceDelegateEnabled) {
            return false;
        }
        if (gestureManager != null) {
            gestureManager.onTouchEvent(event);
        }
        return scrollEnabled && super.handleMotionEvent(event);
    }

    /** The search windows report their page as the web page (getCurUtPage returns this layer). */
    @Override
    public String getPageName() {
        return "Page_external_web";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("9132271");
    }
}
