package com.alrivik.ui.statusbar;

import android.content.Context;
import android.view.View;

/**
 * The strip a window draws under the system status bar; its background is the status bar color
 * of the window's StatusBarController.
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    /** Paints the strip in the status bar color. */
    public void setStatusBarColor(int color) {
        setBackgroundColor(color);
    }
}
