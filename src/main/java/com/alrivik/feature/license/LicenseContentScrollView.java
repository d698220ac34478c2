package com.alrivik.feature.license;

import android.content.Context;

import com.alrivik.ui.scrollview.ScrollViewWithMaxHeight;

/**
 * Scrolling body of a license or agreement dialog: never taller than half the screen, so the
 * dialog's buttons stay visible.
 */
public class LicenseContentScrollView extends ScrollViewWithMaxHeight {

    public LicenseContentScrollView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(true);
        setMaxHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
    }
}
