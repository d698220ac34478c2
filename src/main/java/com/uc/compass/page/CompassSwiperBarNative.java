/*
 * Adapts the native tab bar to the swiper bar interface. Scroll locking, tab selection and slide
 * requests are passed to the swiper handler set through setSwiperHandlerImpl, and are dropped,
 * with setTab returning false, while no handler is set. Loading, scripts, page insertion and
 * removal, overlap and destroy have no effect here.
 */
package com.uc.compass.page;

import android.content.Context;
import android.util.AttributeSet;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.model.CompassTabInfo;

import java.util.Map;

public class CompassSwiperBarNative extends CompassTabBar implements ICompassSwiperBar {

    private ICompassSwiperHandler swiperHandler;

    public CompassSwiperBarNative(Context context, String bundleName, Manifest.ColorTable colorTable) {
        super(context, bundleName, colorTable);
    }

    public CompassSwiperBarNative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadUrl(LoadUrlParams params) {
    }

    @Override
    public void evaluateJavascript(String js) {

    }

    @Override
    public void setScrollable(boolean scrollable) {
        if (swiperHandler != null) {
            swiperHandler.setScrollable(scrollable);
        }
    }

    @Override
    public void setSwiperHandlerImpl(ICompassSwiperHandler handler) {
        // Unlike the web bar, a null handler is accepted here and clears the previous one, after
        // which calls are dropped again.
        swiperHandler = handler;
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes back, leaving it to the host.
        return false;
    }

    @Override
    public boolean setTab(boolean clickable, int index) {
        return swiperHandler != null && swiperHandler.setTab(clickable, index);
    }

    @Override
    public void addPage(int index, CompassTabInfo.TabItem item) {

    }

    @Override
    public void removePage(int index) {

    }

    @Override
    public void setIsOverlap(boolean isOverlap) {

    }

    @Override
    public void onSlideTo(int index, boolean isAnimate, Map<String, String> extras, IDataCallback callback) {
        if (swiperHandler != null) {
            swiperHandler.onSlideTo(index, isAnimate, extras, callback);
        }
    }

    @Override
    public void destroy() {

    }
}
