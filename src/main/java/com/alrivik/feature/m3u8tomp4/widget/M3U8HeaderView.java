/*
 * Builds a fixed 70dp header: a rounded gray row holding a fold icon and a bold title, plus a
 * settings icon laid over the row's right end. The row and the settings icon are sibling children
 * of this FrameLayout, not parent and child, so the icon's position comes only from its own
 * gravity and margin. Colors and images are applied at the end of the constructor, after the
 * layout is built. No click handling is attached here.
 */
package com.alrivik.feature.m3u8tomp4.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class M3U8HeaderView extends FrameLayout {

    private final Context context;
    private LinearLayout container;
    private ImageView foldIcon;
    private ImageView settingIcon;
    private TextView titleView;

    public M3U8HeaderView(Context context) {
        super(context);
        this.context = context;

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        int height = DimenUtil.dpToPx(70);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        layoutParams.gravity = Gravity.CENTER;
        // The 20dp side margins inset the rounded row from the edges of this view.
        layoutParams.leftMargin = layoutParams.rightMargin = DimenUtil.dpToPx(20);
        addView(container, layoutParams);

        int iconWidth = DimenUtil.dpToPx(36);
        foldIcon = new ImageView(context);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconWidth, iconWidth);
        iconLayoutParams.leftMargin = DimenUtil.dpToPx(20);
        container.addView(foldIcon, iconLayoutParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(ResourceUtil.getString(R.string.m3u8_already_converted_video));
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Matching the parent width lets the title fill whatever room is left after the fold icon
        // and its margins.
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleLayoutParams.leftMargin = DimenUtil.dpToPx(10);
        container.addView(titleView, titleLayoutParams);

        settingIcon = new ImageView(context);
        int rightIconWidth = DimenUtil.dpToPx(24);
        FrameLayout.LayoutParams settingIconLayoutParams = new FrameLayout.LayoutParams(rightIconWidth, rightIconWidth);
        // The row is inset 20dp, so a 40dp right margin places the settings icon 20dp inside the
        // row's right edge, on top of the rounded background.
        settingIconLayoutParams.rightMargin = DimenUtil.dpToPx(40);
        settingIconLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(settingIcon, settingIconLayoutParams);

        int radius = DimenUtil.dpToPx(12);
        container.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("default_button_gray")));
        foldIcon.setImageDrawable(ResourceUtil.getDrawable("m3u8_fold.png"));
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        settingIcon.setImageDrawable(ResourceUtil.getIconDrawable("setting_enter.svg"));
    }
}
