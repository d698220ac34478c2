/*
 * Handles title bar clicks for a CleanQuarkInfoWindow: the left item pops the window through its
 * window manager with popWindow(true), and the right item calls the window's navigateToMainPage.
 */
package com.alrivik.feature.cleaner.quarkinfopage;

import android.view.View;

import com.alrivik.ui.widget.TitleBar;

public final class CleanQuarkInfoTitleBarListener implements TitleBar.Listener {

    final CleanQuarkInfoWindow window;

    CleanQuarkInfoTitleBarListener(CleanQuarkInfoWindow window) {
        this.window = window;
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        window.getWindowManager2().popWindow(true);
    }

    @Override
    public void onClickRight(TitleBar titleBar, View view, TitleBar.RightItem item) {
        window.navigateToMainPage();
    }
}
