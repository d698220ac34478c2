/*
 * Draws the airship's action bar: a padded RelativeLayout holding one icon, with a white panel
 * background whose top corners are rounded only while expanded. setExpanded stores the radius so
 * onThemeChanged can rebuild the background with the same corners and reload the icon.
 */
package com.alrivik.feature.airship.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import airship.util.AirShipUtils;
import app.sysinfo.DimenUtil;

public class AirShipActionBar extends RelativeLayout implements ThemeChangeListener {
    private ImageView icon;
    private int panelRadius = 0;

    public AirShipActionBar(@NonNull Context context) {
        super(context);
        // Adds 17dp of padding on the left and right, and none at top or bottom.
        setPadding(DimenUtil.dpToPx(17.0f), 0, DimenUtil.dpToPx(17.0f), 0);
        // The icon has no drawable until onThemeChanged runs.
        icon = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(icon, layoutParams);
    }

    public void setExpanded(boolean expanded) {
        // Rebuilds the background so the top corners follow the new state.
        panelRadius = expanded ? AirShipUtils.iconSize : 0;
        setBackground(ResourceUtil.createRoundedRectDrawable(panelRadius, panelRadius, 0, 0,
                ResourceUtil.getColor("default_panel_white")));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onThemeChanged() {
        setBackground(ResourceUtil.createRoundedRectDrawable(panelRadius, panelRadius, 0, 0,
                ResourceUtil.getColor("default_panel_white")));
        icon.setImageDrawable(ResourceUtil.getDrawable("quark_daily.svg"));
    }
}
