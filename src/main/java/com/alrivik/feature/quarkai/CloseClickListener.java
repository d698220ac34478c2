/*
 * Handles a click on the home window's close button by setting the view model's window-exit event
 * to null, so that event's observers react.
 */
package com.alrivik.feature.quarkai;

import android.view.View;

import click.SafeClickListener;

class CloseClickListener extends SafeClickListener {
    final QuarkAiHomeWindow window;

    CloseClickListener(QuarkAiHomeWindow window) {
        this.window = window;
    }

    @Override
    protected void onSafeClick(View view) {
        QuarkAiHomeWindow.getViewModel(window).getWindowExitEvent().setValue(null);
    }
}
