/*
 * A small labelled button: a translucent dark rounded 54×24 dp pill with a 16 dp icon at the left
 * and white 12 sp text at the right. The pill is centred inside a taller transparent frame, whose
 * extra height widens the tap target without changing the visible pill.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class ScreenIconTextBtn extends FrameLayout {

    public ScreenIconTextBtn(Context context, String title, String iconName) {
        super(context);
        // The outer height is 24 dp plus 10 dp of click padding top and bottom, 44 dp in all, with
        // the pill centred in it. Taps up to 10 dp above or below the pill therefore still land on
        // this view. The params are set here so callers can read and adjust them, as
        // BaseScreenPreviewItemView does.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(54),
                DimenUtil.dpToPx(24) + getBtnClickPadding() * 2
        );
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        setLayoutParams(layoutParams);

        FrameLayout btnWithText = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(54),
                DimenUtil.dpToPx(24)
        );
        int curveSize = DimenUtil.dpToPx(6);
        btnWithText.setBackground(
                ResourceUtil.createRoundRect(
                        curveSize, curveSize,curveSize, curveSize , 0x64333333)
        );
        layoutParams1.gravity = Gravity.CENTER;
        addView(btnWithText, layoutParams1);

        ImageView icon = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx((24 - 4*2)), DimenUtil.dpToPx((24 - 4*2))
        );
        layoutParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutParams2.leftMargin = DimenUtil.dpToPx(6);
        icon.setClickable(false);
        icon.setImageDrawable(ResourceUtil.getDrawable(iconName));
        btnWithText.addView(icon, layoutParams2);

        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams3.rightMargin = DimenUtil.dpToPx(6);
        layoutParams3.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        btnWithText.addView(textView, layoutParams3);
    }

    private int getBtnClickPadding() {
        return DimenUtil.dpToPx(10);
    }

}
