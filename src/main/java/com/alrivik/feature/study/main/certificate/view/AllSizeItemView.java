/*
 * Builds, in code, a horizontal row holding a single-line white label and a 12dp right-arrow icon,
 * both centred vertically. The one-argument constructor delegates to the two-argument one, which
 * creates sizeNameView. Because of that, setTvSizeName and the public field work after either
 * constructor; the label starts with a default string until setTvSizeName replaces it.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class AllSizeItemView extends LinearLayout {

    public TextView sizeNameView;

    public AllSizeItemView(Context context) {
        this(context, null);
    }

    public void setTvSizeName(String name) {
        sizeNameView.setText(name);
    }

    public AllSizeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // These wrap-content params are used only if the parent adds this view without supplying
        // params of its own.
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);
        sizeNameView = new TextView(context);
        // The size is in dp, so it scales with screen density but not with the user's font-size
        // setting.
        sizeNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        sizeNameView.setTextColor(Color.parseColor("#FFFFFF"));
        sizeNameView.setMaxLines(1);
        sizeNameView.setText(ResourceUtil.getString(R.string.AllSizeItemView_36b9efc1));
        addView(sizeNameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView icon = new ImageView(context);
        icon.setImageDrawable(ResourceUtil.loadDrawable("home_camera_arrow_right_light.png"));
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // dpToPx converts the 12dp square to pixels for the current density.
        LayoutParams iconLp = new LayoutParams(DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f));
        iconLp.gravity = Gravity.CENTER_VERTICAL;
        addView(icon, iconLp);
    }
}
