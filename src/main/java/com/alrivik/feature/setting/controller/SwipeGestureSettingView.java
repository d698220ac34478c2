/*
 * View contract for the swipe-gesture setting: redraw the view, and show the gesture switch as on
 * or off.
 */
package com.alrivik.feature.setting.controller;

import presenter.PresenterAware;

public interface SwipeGestureSettingView extends PresenterAware {
    void refresh();

    void setEnableSwipeGesture(boolean z);
}
