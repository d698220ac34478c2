/*
 * Builds, in code, a size option: a vertical box on the camera_size_bg_selector_black background,
 * holding a bold, centred 14dp white name above a 12dp white subtitle. The name is set with
 * setTvSizeName. The subtitle has no setter and is reached through the public tvSubtitle field.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;

public class EnterSizeItemView extends LinearLayout {
    public TextView tvSizeName;
    public TextView tvSubtitle;
    public void setTvSizeName(String str) {
        this.tvSizeName.setText(str);
    }

    public EnterSizeItemView(Context context) {
        this(context, null);
    }

    public EnterSizeItemView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        // -2 and -1 give WRAP_CONTENT width and MATCH_PARENT height. A parent that passes its own
        // params to addView replaces these.
        setLayoutParams(new MarginLayoutParams(-2, -1));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.camera_size_bg_selector_black);
        setPadding(DimenUtil.dpToPx(12), DimenUtil.dpToPx(8), DimenUtil.dpToPx(12), DimenUtil.dpToPx(8));
        tvSizeName = new TextView(context);
        // Density-independent units keep both lines at fixed sizes whatever the user's font scale
        // is.
        tvSizeName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        tvSizeName.setGravity(Gravity.CENTER);
        tvSizeName.setTextColor(Color.WHITE);
        tvSizeName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LayoutParams lllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // In this vertical box, centre gravity centres the name horizontally. The subtitle has no
        // gravity of its own, so it follows the box's setting.
        lllp.gravity = Gravity.CENTER;
        addView(tvSizeName, lllp);

        tvSubtitle = new TextView(context);
        tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        tvSubtitle.setTextColor(Color.WHITE);
        addView(tvSubtitle, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
