/*
 * Builds a fixed blue rounded tip with a white human icon and a white label; it holds no state or
 * listeners, and the whole layout is set up in its single constructor.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class HumanEraseTipLayout extends FrameLayout {
    public HumanEraseTipLayout(@NonNull Context context) {
        super(context);
        // All four corners use a 10dp radius.
        setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f),
                0xFF0D53FF));
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.icon_human_uncheck);
        // The white filter tints the icon to match the label, whatever the drawable's own colour.
        icon.setColorFilter(0xFFFFFFFF);
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f));
        layoutParams.leftMargin = DimenUtil.dpToPx(12f);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(icon, layoutParams);
        TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.HumanEraseTipLayout_c1e2b49e));
        // Without a unit, the size is read as 12sp.
        textView.setTextSize(12);
        textView.setTextColor(0xFFFFFFFF);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 36dp equals 12dp of icon margin plus the 20dp icon plus a 4dp gap, which places the
        // label beside the icon in a FrameLayout that would otherwise stack them.
        layoutParams1.leftMargin = DimenUtil.dpToPx(36f);
        layoutParams1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(textView, layoutParams1);
    }
}
