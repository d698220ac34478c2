/*
 * Builds a fixed panel for the empty case entirely in code, with no layout file: a white rounded
 * background, an icon loaded from an image asset, and a gray 14sp hint text, both centered
 * horizontally and placed from the top.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class OutlineEmptyBottomView extends FrameLayout {

    private ImageView iconView;

    private TextView hintView;

    public OutlineEmptyBottomView(@NonNull Context context) {
        super(context);

        setBackground(ResourceUtil.createRoundedBackground(DimenUtil.dp(24), DimenUtil.dp(24), 0, 0, Color.WHITE));

        iconView = new ImageView(context);
        iconView.setBackground(ResourceUtil.loadDrawable("trans_outline_empty_icon.png"));
        LayoutParams iconLayoutParams = new LayoutParams(DimenUtil.dp(64), DimenUtil.dp(65));
        iconLayoutParams.topMargin = DimenUtil.dp(32);
        iconLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(iconView, iconLayoutParams);

        hintView = new TextView(context);
        hintView.setText(ResourceUtil.getString(R.string.OutlineEmptyBottomView_726994cc));
        hintView.setTextSize(14f);
        hintView.setTextColor(0xff999999);
        LayoutParams hintLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The icon's top margin is 32 and its height is 65, so its bottom edge is at 32 + 65 = 97.
        // A margin of 105 therefore leaves 8 more before the hint, which keeps the text below the
        // icon instead of over it.
        hintLayoutParams.topMargin = DimenUtil.dp(105);
        addView(hintView, hintLayoutParams);
    }

}
