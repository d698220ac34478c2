/*
 * Adapts the home page layer and its web window to the swipe gesture handler's host interface, so
 * swipe navigation can run over the home page. Back and forward availability come from the
 * WebWindow. The indicator view, the content view and touch dispatch go to the HomePageLayer,
 * whose bottom bar serves as the content container.
 */
package com.alrivik.feature.webwindow;

import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.homepage.SearchBarHelper;

public class HomePageBarCallback implements WebSwipeGestureHandler.SwipeGestureHost {

    private final HomePageLayer homePageLayer;
    private final WebWindow webWindow;

    public HomePageBarCallback(HomePageLayer homePageLayer, WebWindow webWindow) {
        this.homePageLayer = homePageLayer;
        this.webWindow = webWindow;
    }

    @Override
    public void addIndicatorView(View wrapView) {
        homePageLayer.addLayerView(wrapView);
    }

    @Override
    public boolean isNavigationBusy() {
        // The home page never reports navigation as busy, so loading state never holds back a
        // swipe here.
        return false;
    }

    @Override
    public View getContentContainer() {
        return homePageLayer.getBottomBarView();
    }

    @Override
    public boolean canGoBack() {
        return webWindow.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webWindow.canGoForward();
    }

    @Override
    public boolean isSwipeBlocked() {
        return false;
    }

    @Override
    public View getContentView() {
        return homePageLayer.getContentView();
    }

    @Override
    public void superDispatchTouchEvent(MotionEvent event) {
        homePageLayer.dispatchTouchEvent(event);
    }

    @Override
    public int getTopBoundary() {
        // The search bar's height is the top boundary, where the web page host returns 0.
        return SearchBarHelper.getHeight();
    }
}
