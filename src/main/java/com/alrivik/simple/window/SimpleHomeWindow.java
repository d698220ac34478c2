/*
 * A window that hosts the home page, with the status bar hidden and the swipe gesture turned off.
 * The page gets a grey background and a presenter bound to it before it is added as a layer, and
 * the window records a home-page view stat when it reaches state 12.
 */
package com.alrivik.simple.window;

import android.content.Context;

import com.alrivik.simple.page.SimpleHomePage;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import app.privacy.StatTracker;

import app.simple.search.SimpleHomePagePresenter;

public class SimpleHomeWindow extends AbsWindow {

    private SimpleHomePage homePage;

    public SimpleHomeWindow(Context context) {
        super(context);
        setStatusBarShow(false);
        setEnableSwipeGesture(false);
        homePage = new SimpleHomePage(getContext());
        homePage.setBackgroundColor(ResourceUtil.getColor("Page_Bg_Grey1"));
        homePage.setPresenter(new SimpleHomePagePresenter(homePage));
        addLayer(homePage);
        onThemeChanged();
        setWindowNickName("SimpleHomeWindow");
    }


    @Override
    protected void onWindowStateChange(byte newStatus) {
        super.onWindowStateChange(newStatus);
        // Only state 12 sends the stat, so the event is recorded once for each change into that
        // state and not on other state changes.
        if (newStatus == 12) {
            Context context = getContext();
            HashMap<String, String> params = StatTracker.createBaseParams(context);
            StatTracker.sendEvent(context, "2001", "demo_home_page", "demo", System.currentTimeMillis(), params);
        }
    }
}
