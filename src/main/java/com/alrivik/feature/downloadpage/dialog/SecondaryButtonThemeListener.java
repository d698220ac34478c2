/*
 * Applies theme colors to a button's background and its two text lines on each theme change,
 * branching on DownloadSelectDialog.isLandscape(owner). The views and owner are set once in the
 * constructor. Every call replaces the button background with a newly built pressed/normal pair.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

class SecondaryButtonThemeListener implements ThemeChangeListener {
    final DownloadSelectDialog owner;
    final TextView titleView;
    final TextView subView;
    final FrameLayout buttonView;

    SecondaryButtonThemeListener(DownloadSelectDialog dialog, TextView titleView, TextView subView, FrameLayout buttonView) {
        this.owner = dialog;
        this.titleView = titleView;
        this.subView = subView;
        this.buttonView = buttonView;
    }

    public void onThemeChanged() {
        boolean isLandscape = DownloadSelectDialog.isLandscape(owner);

        int downActionColor;
        int upActionColor;
        TextView subView = this.subView;
        TextView titleView = this.titleView;
        // When isLandscape is true, the resting fill is a fixed opaque color, the pressed fill is
        // the same color at 60% alpha, and the text is white. Otherwise resting is light blue at
        // 60%, pressed is full light blue, and the text is purple-blue. The subtitle always takes
        // the title color at 60% alpha.
        if (isLandscape) {
            upActionColor = Color.parseColor("#FF2828FF");
            downActionColor = ResourceUtil.getColorWithAlpha(upActionColor, 0.6F);
            titleView.setTextColor(ResourceUtil.getColor("default_maintext_white"));
            subView.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_white", 0.6F));
        } else {
            upActionColor = ResourceUtil.getColorWithAlpha("default_light_blue", 0.6F);
            downActionColor = ResourceUtil.getColor("default_light_blue");
            titleView.setTextColor(ResourceUtil.getColor("default_purpleblue"));
            subView.setTextColor(ResourceUtil.getColorWithAlpha("default_purpleblue", 0.6F));
        }

        Drawable bkg = new StateListDrawable();
        final int[] stateDown = {android.R.attr.state_pressed};
        final int[] stateUp = {};

        // Order matters: StateListDrawable returns the first entry whose states match, and the
        // empty set added next matches everything. Adding it first would hide the pressed fill.
        Drawable downDrawable = ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), downActionColor);
        ((StateListDrawable) bkg).addState(stateDown, downDrawable);

        Drawable upDrawable = ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), upActionColor);
        ((StateListDrawable) bkg).addState(stateUp, upDrawable);
        buttonView.setBackgroundDrawable(bkg);
    }
}
