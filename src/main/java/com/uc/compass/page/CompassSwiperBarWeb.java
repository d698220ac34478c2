/*
 * Renders the swiper's tab bar as a web page. At construction it injects a script that flags the
 * page's swiper object as the tab bar, and each load adjusts the load params, turns on inner
 * horizontal scrolling and, when overlapping, clears the backgrounds. Scroll, slide and page add
 * or remove requests go to the swiper handler, while selection changes come back into the page as
 * a swiperchange event.
 */
package com.uc.compass.page;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.Settings;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.page.model.CompassTabInfo;

import java.util.HashMap;
import java.util.Map;

public class CompassSwiperBarWeb extends CompassPage implements ICompassSwiperBar {
    private ICompassSwiperHandler swiperHandler;
    private boolean isOverlap = false;

    public CompassSwiperBarWeb(Context context, WebCompass.IContainer containerWindow) {
        super(context, containerWindow);
        // The script sets the flag only if the page defines a compass.swiper object, so it does
        // nothing on pages without one.
        injectT0JS("if(window.compass&&typeof window.compass.swiper==='object'){window.compass.swiper.tabbar=true};");
    }

    @Override
    public void setScrollable(boolean scrollable) {
        if (swiperHandler != null) {
            swiperHandler.setScrollable(scrollable);
        }
    }

    @Override
    public void setSwiperHandlerImpl(ICompassSwiperHandler handler) {
        // A null handler is ignored, so once set the handler can be replaced but not cleared.
        if (handler != null) {
            swiperHandler = handler;
        }
    }

    @Override
    public void loadUrl(LoadUrlParams params) {
        if (params != null) {
            if (params.extraParams == null) {
                params.extraParams = new HashMap<>();
            }
            // Backup rendering is requested only for non-empty urls that the
            // cms_compass_swiper_backup_render setting matches.
            if (!TextUtils.isEmpty(params.url) && Settings.getInstance().isMatched("cms_compass_swiper_backup_render", params.url)) {
                params.extraParams.put("useBackupRender", Boolean.TRUE);
            }
            // A caller-supplied loading_view value is kept; otherwise the loading view is turned
            // off.
            if (!params.extraParams.containsKey("loading_view")) {
                params.putExtraParam("loading_view", Boolean.FALSE);
            }
        }
        super.loadUrl(params);
        // The web view is read after super.loadUrl, and these settings are skipped when there is
        // none.
        final ICompassWebView webView = this.getWebView();
        if (webView != null) {
            webView.setEnableInnerHorizontalScroll(true);
            if (isOverlap) {
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.getView().setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public boolean setTab(boolean clickable, int index) {
        return false;
    }

    @Override
    public void addPage(int index, CompassTabInfo.TabItem item) {
        if (swiperHandler != null) {
            swiperHandler.addPage(index, item);
        }
    }

    @Override
    public void removePage(int index) {
        if (swiperHandler != null) {
            swiperHandler.removePage(index);
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setIsOverlap(boolean isOverlap) {
        // Only turning overlap on changes a background; turning it off leaves transparent
        // backgrounds in place, and the web view backgrounds follow on the next load.
        this.isOverlap = isOverlap;
        if (isOverlap) {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onSlideTo(int index, boolean isAnimate, Map<String, String> extras, IDataCallback callback) {
        if (swiperHandler != null) {
            swiperHandler.onSlideTo(index, isAnimate, extras, callback);
        }
    }

    @Override
    public void onSelected(int index, String url) {
        dispatchEvent("swiperchange", CompassSwiper.detailObject(index, url), 1);
    }

    @Override
    public void onThemeChanged() {

    }
}
