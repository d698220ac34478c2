/*
 * Builds a fixed-content guide bubble: it inflates its layout directly into this FrameLayout, then
 * sets the arrow image and styles the guide text as white on a rounded, solid-colour background.
 * It keeps no state beyond the three child views found in the constructor and exposes no methods
 * of its own.
 */
package com.alrivik.feature.webwindow.markadmode;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class AutoMarkAdSettingEntryGuide extends FrameLayout {

    private final View rootView;
    private final ImageView arrowView;
    private final TextView guideTextView;

    public AutoMarkAdSettingEntryGuide(@NonNull Context context) {
        super(context);
        // Passing this as the root attaches the layout to this view, so inflate returns this
        // FrameLayout itself and the lookups below search its children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_auto_mark_ad_setting_entry_guide, this);
        arrowView = rootView.findViewById(R.id.arrow);
        guideTextView = rootView.findViewById(R.id.tv_guide);
        arrowView.setImageDrawable(ResourceUtil.getDrawable("icon_auto_mark_ad_setting_guide_arrow.png"));
        guideTextView.setTextColor(Color.WHITE);
        // One dp-converted radius is used for all four corners, so the background is an evenly
        // rounded rectangle.
        int radius = DimenUtil.dpToPx(8.0f);
        guideTextView.setBackground(ResourceUtil.getRoundCornerDrawable(radius, radius, radius, radius, Color.parseColor("#FF2828FF")));
    }
}
