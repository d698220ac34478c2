package com.alrivik.feature.downloadpage.dialog;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Theme listener of DownloadConfirmDialog's save-and-open (cloud) button: purple-blue texts on a
 * light blue button, as the fast-download button of the same dialog. Pressed is the full light
 * blue, at rest it is 60% alpha, both with 12dp corners.
 */
final class PermissionRequest2 implements ThemeChangeListener {
    final TextView primaryText;
    final TextView secondaryText;
    final View button;

    PermissionRequest2(TextView primaryText, TextView secondaryText, View button) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.button = button;
    }

    @Override
    public void onThemeChanged() {
        primaryText.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        secondaryText.setTextColor(ResourceUtil.getColorWithAlpha("default_purpleblue", 0.6f));
        StateListDrawable drawable = new StateListDrawable();
        int px = DimenUtil.dp2px(12.0f);
        drawable.addState(new int[]{android.R.attr.state_pressed}, ResourceUtil.createRoundDrawable(px, px, px, px, ResourceUtil.getColor("default_light_blue")));
        drawable.addState(new int[0], ResourceUtil.createRoundDrawable(px, px, px, px, ResourceUtil.getColorWithAlpha("default_light_blue", 0.6f)));
        button.setBackgroundDrawable(drawable);
    }
}
