/*
 * Builds the airship's slide bar: a transparent RelativeLayout with a full-size content panel and
 * a small handle centered 8dp below its top. Both backgrounds are set only in onThemeChanged, so
 * the bar shows no panel or handle color until that is first called. onTouchEvent returns true, so
 * every touch that reaches this view is consumed and not passed to views behind it.
 */
package com.alrivik.feature.airship.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import airship.util.AirShipUtils;
import app.sysinfo.DimenUtil;

public class AirShipSlideBar extends RelativeLayout implements ThemeChangeListener {
    RelativeLayout content;
    View handle;
    /**
     * The radius equals the handle's 5dp height and is applied to all four corners.
     */
    private static final int BAR_RADIUS = DimenUtil.dpToPx(5.0f);

    public AirShipSlideBar(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        content = new RelativeLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(content, layoutParams);
        handle = new View(context);
        // The handle is 30dp wide and 5dp tall, and it is added after content so it is drawn on
        // top.
        LayoutParams layoutParams1 = new LayoutParams(DimenUtil.dpToPx(30.0f),
                DimenUtil.dpToPx(5.0f));
        layoutParams1.alignWithParent = true;
        layoutParams1.topMargin = DimenUtil.dpToPx(8.0f);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(handle, layoutParams1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onThemeChanged() {
        // 置顶圆角矩形处理
        content.setBackground(ResourceUtil.createRoundedRectDrawable(AirShipUtils.iconSize, AirShipUtils.iconSize,
                0, 0,
                ResourceUtil.getColor("default_panel_white")));
        // The handle takes the bubble color, while the content panel uses the panel white with the
        // iconSize radius.
        handle.setBackground(ResourceUtil.createRoundedRectDrawable(BAR_RADIUS, BAR_RADIUS, BAR_RADIUS, BAR_RADIUS,
                ResourceUtil.getColor("default_bubble")));
    }
}
