/*
 * Builds a horizontal pill with a 24dp icon and one line of 24dp-high text, both centred
 * vertically, over a rounded background; setIconAndText fills both after construction.
 */
package com.alrivik.feature.study.home.toast;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

class ButtonToast extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public ButtonToast(Context context) {
        super(context);
        // 0 is HORIZONTAL, so the icon sits to the left of the text.
        this.setOrientation(0);
        this.iconView = new ImageView(context);
        int iconSize = DimenUtil.dpToPx(24.0F);
        LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
        layoutParams.gravity = 16;
        layoutParams.leftMargin = DimenUtil.dpToPx(12.0F);
        this.addView(this.iconView, layoutParams);

        this.textView = new TextView(context);
        // This overload takes sp, unlike the pixel size used by the blue tip toast.
        this.textView.setTextSize(14.0F);
        this.textView.setTextColor(-1);
        this.textView.setGravity(16);
        int textHeight = DimenUtil.dpToPx(24.0F);
        // -2 lets the text width follow its content while the height stays fixed at 24dp, matching
        // the icon.
        LayoutParams textParams = new LayoutParams(-2, textHeight);
        textParams.gravity = 16;
        textParams.leftMargin = DimenUtil.dpToPx(4.0F);
        textParams.rightMargin = DimenUtil.dpToPx(12.0F);
        this.addView(this.textView, textParams);

        int cornerRadius = DimenUtil.dpToPx(12.0F);
        this.setBackgroundDrawable(
                ResourceUtil.createRoundRectDrawable(
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius, 1711276032
                )
        );
    }

    public void setIconAndText(String icon, String text) {
        // The icon string is resolved through ResourceUtil.getDrawable rather than shown as text.
        this.iconView.setImageDrawable(ResourceUtil.getDrawable(icon));
        this.textView.setText(text);
    }
}
