/*
 * Pill-shaped tip bar for a resolution trial, laid out left to right as a close icon, a title and
 * an action text. A highlight flag picks the styling: larger title text, and an action button with
 * a gradient background and padding, instead of plain colored text. The constructor sets no texts
 * or listeners; callers reach the three children through the getters.
 */
package com.alrivik.feature.video.player.view.trail;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;
import ui.text.GradientUtils;

public class ResolutionTrialTipsView extends LinearLayout {
    private ImageView closeBtn;
    private TextView title;
    private TextView actionBtn;

    public ResolutionTrialTipsView(@NonNull Context context) {
        // The one-argument constructor builds the plain, non-highlighted variant.
        this(context, false);
    }

    public TextView getActionBtn() {
        return this.actionBtn;
    }

    public ImageView getCloseBtn() {
        return this.closeBtn;
    }

    public TextView getTitle() {
        return this.title;
    }

    public ResolutionTrialTipsView(@NonNull Context context, boolean isHighlight) {
        super(context);
        // Gravity 16 is center-vertical, which lines the three children up on one horizontal axis.
        setGravity(16);
        int cornerRadius = DimenUtil.dp(12.0f);
        // All four corners get the same 12dp radius, so the bar is a uniformly rounded rectangle.
        setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, -870178270));
        this.closeBtn = new ImageView(context);
        int closeWH = DimenUtil.dp(36.0f);
        int paddingW = DimenUtil.dp(10.0f);
        // 10dp of padding on every side of a 36dp box leaves a 16dp area for the icon, while the
        // whole 36dp stays tappable.
        this.closeBtn.setPadding(paddingW, paddingW, paddingW, paddingW);
        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(closeWH, closeWH);
        ll1.leftMargin = DimenUtil.dp(2.0f);
        addView(this.closeBtn, ll1);
        // The close icon is an SVG loaded with extra arguments -1 and 320 passed to the resource
        // helper.
        this.closeBtn.setImageDrawable(ResourceUtil.getSvgDrawable("cloud_exp_raw_quit.svg", -1, 320));
        this.title = new TextView(context);
        this.title.setTextColor(-1);
        // With unit 0 meaning pixels, the highlighted title is 14dp and the plain one 12dp.
        this.title.setTextSize(0, DimenUtil.dp(isHighlight ? 14.0f : 12.0f));
        this.title.setSingleLine();
        this.title.setGravity(17);
        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(-2, -2);
        ll2.gravity = 16;
        addView(this.title, ll2);
        this.actionBtn = new TextView(context);
        this.actionBtn.setGravity(17);
        this.actionBtn.setSingleLine();
        this.actionBtn.setTextSize(0, DimenUtil.dp(12.0f));
        // Only the highlighted variant gets a gradient background with 10dp corners and 8dp by 6dp
        // padding, which makes the action look like a button; the plain variant is just colored
        // text.
        if (isHighlight) {
            this.actionBtn.setTextColor(-9879786);
            this.actionBtn.setBackgroundDrawable(GradientUtils.createCornerGradientDrawable(DimenUtil.dp(10.0f)));
            int pw = DimenUtil.dp(8.0f);
            int ph = DimenUtil.dp(6.0f);
            this.actionBtn.setPadding(pw, ph, pw, ph);
        } else {
            this.actionBtn.setTextColor(-864330);
        }
        LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(-2, -2);
        ll3.gravity = 16;
        // Equal 12dp margins keep the action away from the title and from the bar's right edge.
        ll3.leftMargin = DimenUtil.dp(12.0f);
        ll3.rightMargin = DimenUtil.dp(12.0f);
        addView(this.actionBtn, ll3);
    }
}
