package com.alrivik.feature.setting.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * An arrow row with its value text and a red dot while the item has a badge.
 */
public class TipsDotItemView extends SettingItemView {

    private final View dotView;

    public TipsDotItemView(Context context, int key, String title, String value, boolean enabled, String badge) {
        super(context, key, title, value);
        dotView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        dotView.setBackground(dot);
        int size = ResourceUtil.dpToPxI(6);
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = ResourceUtil.dpToPxI(6);
        addView(dotView, 1, params);
        setTipsDotVisible(!TextUtils.isEmpty(badge));
        addArrow();
        updateStatus(enabled);
    }

    public void setTipsDotVisible(boolean visible) {
        dotView.setVisibility(visible ? VISIBLE : GONE);
    }
}
