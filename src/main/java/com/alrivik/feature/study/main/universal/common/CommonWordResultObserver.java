/*
 * Shows the window's loading overlay while the observed value is true and hides it when the value
 * is false.
 */
package com.alrivik.feature.study.main.universal.common;

import androidx.lifecycle.Observer;

class CommonWordResultObserver implements Observer<Boolean> {
    final CommonWordResultWindow window;
    CommonWordResultObserver(CommonWordResultWindow window) {
        this.window = window;
    }

    @Override
    public void onChanged(Boolean aBoolean) {
        boolean loading = aBoolean;
        if (loading) {
            // The overlay is private to the window, so it is reached through the static
            // getLoadingView accessor.
            CommonWordResultWindow.getLoadingView(window).show();
        } else {
            CommonWordResultWindow.getLoadingView(window).hide();
        }
    }
}
