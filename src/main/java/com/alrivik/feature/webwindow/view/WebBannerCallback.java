/*
 * Contract for a pullable banner view: its view, drag lock, pull-progress and theme hooks, plus a
 * Callback2 for trigger and small-view taps.
 */
package com.alrivik.feature.webwindow.view;

import android.view.View;

public interface WebBannerCallback {

    View getView();

    boolean isLockVerticalDrag();

    /**
     * 下拉进度
     */
    void onPullProgress(float progress);

    void setCallback(WebBannerCallback.Callback2 callback);

    interface Callback2 {

        void onTrigger();

        void onSmallViewClick();

    }

    void onThemeChanged();
}
