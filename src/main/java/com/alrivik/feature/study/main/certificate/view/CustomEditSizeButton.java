/*
 * Builds, in code, a tappable horizontal row with a 20dp edit icon followed by a text label.
 * Callers set the label through setTvSizeName. EditSizeMenuView shows one in place of its size
 * list whenever the current group has no sizes.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class CustomEditSizeButton extends LinearLayout {
    public TextView tvSizeName;

    public void setTvSizeName(String str) {
        this.tvSizeName.setText(str);
    }

    public CustomEditSizeButton(Context context) {
        this(context, null);
    }

    public CustomEditSizeButton(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height. If a parent passes its own
        // params to addView, those replace these margins.
        MarginLayoutParams marginLayoutParams = new MarginLayoutParams(-2, -1);
        marginLayoutParams.rightMargin = DimenUtil.dpToPx(10.0f);
        marginLayoutParams.topMargin = DimenUtil.dpToPx(14.0f);
        marginLayoutParams.bottomMargin = DimenUtil.dpToPx(14.0f);
        setLayoutParams(marginLayoutParams);
        // 0 is LinearLayout.HORIZONTAL and 16 is Gravity.CENTER_VERTICAL, so the icon and label
        // sit side by side and are centred vertically.
        setOrientation(0);
        setGravity(16);
        setBackgroundResource(R.drawable.camera_size_bg_selector);
        setPadding(DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(8.0f));
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(ResourceUtil.getDrawable("icon_camera_cert_custom_edit.png"));
        addView(imageView, new MarginLayoutParams(DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(20.0f)));
        TextView textView = new TextView(context);
        this.tvSizeName = textView;
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the label stays 12dp whatever the user's font
        // scale is.
        textView.setTextSize(1, 12.0f);
        this.tvSizeName.setTextColor(Color.parseColor("#FF999999"));
        MarginLayoutParams layoutParams = new MarginLayoutParams(-2, -2);
        // The 8dp start margin separates the label from the icon and moves to the other side in
        // right-to-left layouts.
        layoutParams.setMarginStart(DimenUtil.dpToPx(8.0f));
        addView(this.tvSizeName, layoutParams);
    }
}
