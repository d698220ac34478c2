package com.alrivik.feature.downloadpage.dialog;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Theme listener of DownloadConfirmDialog's normal download button: gray button, gray main text
 * and a lighter free-space line (the portrait palette of DownloadSelectDialog.applyButtonTheme).
 * Pressed is the solid gray, at rest it is 60% alpha, both with 12dp corners.
 */
final class ToolPanelCallback implements ThemeChangeListener {
    final TextView primaryText;
    final TextView subText;
    final View button;

    ToolPanelCallback(TextView primaryText, TextView subText, View button) {
        this.primaryText = primaryText;
        this.subText = subText;
        this.button = button;
    }

    @Override
    public void onThemeChanged() {
        primaryText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        subText.setTextColor(Color.parseColor("#999999"));
        StateListDrawable drawable = new StateListDrawable();
        int px = DimenUtil.dp2px(12.0f);
        // The pressed state goes first: the empty state set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, ResourceUtil.createRoundDrawable(px, px, px, px, ResourceUtil.getColor("default_button_gray")));
        drawable.addState(new int[0], ResourceUtil.createRoundDrawable(px, px, px, px, ResourceUtil.getColorWithAlpha("default_button_gray", 0.6f)));
        button.setBackgroundDrawable(drawable);
    }
}
