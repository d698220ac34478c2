package com.alrivik.feature.downloadpage.dialog;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Theme listener of DownloadConfirmDialog's security download button (its primary text and
 * layout): the dialog's highlighted-button palette, purple-blue text on light blue, 60% alpha at
 * rest and solid when pressed, 12dp corners.
 */
final class SecurityButtonThemeUpdater implements ThemeChangeListener {
    final TextView primaryText;
    final View button;

    SecurityButtonThemeUpdater(TextView primaryText, View button) {
        this.primaryText = primaryText;
        this.button = button;
    }

    @Override
    public void onThemeChanged() {
        primaryText.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        StateListDrawable drawable = new StateListDrawable();
        int px = DimenUtil.dp2px(12.0f);
        drawable.addState(new int[]{android.R.attr.state_pressed}, ResourceUtil.createRoundDrawable(px, px, px, px, ResourceUtil.getColor("default_light_blue")));
        drawable.addState(new int[0], ResourceUtil.createRoundDrawable(px, px, px, px, ResourceUtil.getColorWithAlpha("default_light_blue", 0.6f)));
        button.setBackgroundDrawable(drawable);
    }
}
