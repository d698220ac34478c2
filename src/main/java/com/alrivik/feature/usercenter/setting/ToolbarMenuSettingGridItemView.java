/*
 * Draws one toolbar style card for the settings grid: a bold name above a smaller description on a
 * rounded gray card 100dp high. A full-size overlay with a 2dp border and a corner check badge
 * sits on top and is shown or hidden by setSelected. The adapter calls bind, then setSelected, on
 * every getView, so text and highlight always reflect the current row.
 */
package com.alrivik.feature.usercenter.setting;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import app.sysinfo.DimenUtil;

/**
 * The views are built once in the constructor and reused across rows. Only text and overlay
 * visibility change afterward.
 */
class ToolbarMenuSettingGridItemView extends FrameLayout {

    private LinearLayout layout;
    private TextView nameView;
    private TextView descView;
    private FrameLayout selectedFrame;
    private FrameLayout checkBadge;
    private ImageView checkIcon;

    public ToolbarMenuSettingGridItemView(Context context) {
        super(context);

        this.layout = new LinearLayout(getContext());
        this.layout.setOrientation(LinearLayout.VERTICAL);
        this.layout.setPadding(DimenUtil.dp(16), DimenUtil.dp(16), DimenUtil.dp(24), DimenUtil.dp(16));

        this.nameView = new TextView(getContext());
        this.nameView.getPaint().setFakeBoldText(true);
        this.nameView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // Text sizes are passed in pixels converted from dp, so they do not follow the user's font
        // scaling.
        this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14));
        this.layout.addView(this.nameView, new LinearLayout.LayoutParams(-2, -2));

        this.descView = new TextView(getContext());
        this.descView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        this.descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(11));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = DimenUtil.dp(4);
        this.layout.addView(this.descView, params);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DimenUtil.dp(12));
        drawable.setColor(ResourceUtil.getColor("default_button_gray"));
        this.layout.setBackgroundDrawable(drawable);

        // Fixed 100dp height, so every grid cell is the same size whatever the description length.
        this.addView(this.layout, new FrameLayout.LayoutParams(-1, DimenUtil.dp(100)));

        // Added after the card, so it is drawn above it. Its stroke uses the same 12dp radius, so
        // the border follows the card's corners.
        this.selectedFrame = new FrameLayout(getContext());
        GradientDrawable frameDrawable = new GradientDrawable();
        frameDrawable.setCornerRadius(DimenUtil.dp(12));
        frameDrawable.setStroke(DimenUtil.dp(2), ResourceUtil.getColor("default_maintext_gray"));
        this.selectedFrame.setBackgroundDrawable(frameDrawable);

        this.checkBadge = new FrameLayout(getContext());
        GradientDrawable badgeDrawable = new GradientDrawable();
        badgeDrawable.setShape(GradientDrawable.RECTANGLE);
        float radius = DimenUtil.dp(12);
        // The radii come in pairs for top-left, top-right, bottom-right and bottom-left. Only
        // top-left and bottom-right are rounded, so the badge's outer corner matches the card's
        // rounded bottom-right corner.
        badgeDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, radius, radius, 0, 0});
        badgeDrawable.setColor(ResourceUtil.getColor("default_maintext_gray"));
        this.checkBadge.setBackground(badgeDrawable);

        this.checkIcon = new ImageView(getContext());
        this.checkIcon.setImageDrawable(ResourceUtil.getDrawable("constellation_selected.png", "default_panel_white"));
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(-2, -2);
        iconParams.gravity = Gravity.CENTER;
        this.checkBadge.addView(this.checkIcon, iconParams);

        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
        // Puts the badge in the bottom-right corner of the overlay, which spans the whole card.
        badgeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        this.selectedFrame.addView(this.checkBadge, badgeParams);
        // The overlay starts visible, so an item shows as selected until setSelected(false) is
        // called.
        this.addView(this.selectedFrame, new FrameLayout.LayoutParams(-1, -1));
    }

    public void bind(Map<String, String> data) {
        // A null entry leaves the previous text in place, which a recycled view may still show.
        if (data == null) {
            return;
        }
        String name = data.get("setting_name");
        String desc = data.get("setting_desc");
        this.nameView.setText(name);
        this.descView.setText(desc);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selectedFrame.setVisibility(selected ? VISIBLE : GONE);
    }
}
