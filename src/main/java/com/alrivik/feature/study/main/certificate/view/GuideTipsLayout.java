/*
 * Builds a horizontal pill that shows a 24dp tips icon next to a bold white text line. Both are
 * vertically centred over a rounded, translucent black background with 15dp corners. The colour
 * 0x33000000 is black at alpha 0x33, about 20% opacity.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import density.DensityUtil;

public class GuideTipsLayout extends LinearLayout {

    public GuideTipsLayout(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        ImageView tipsLabel = new ImageView(context);
        int themeMode = ResourceUtil.themeMode;
        tipsLabel.setImageBitmap(ResourceUtil.getBitmap("home_camera_certifacate_tips_label.png",
                DensityUtil.dp(24.0F), DensityUtil.dp(24.0F), null, false, true));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = DensityUtil.dp(10.0F);
        params.topMargin = DensityUtil.dp(3.0F);
        params.bottomMargin = DensityUtil.dp(3.0F);
        addView(tipsLabel, params);

        TextView labelText = new TextView(context);
        // getTextSize returns a pixel size, so the unit here is PX rather than DIP.
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(12.0F));
        labelText.setTextColor(0xffffffff);
        labelText.setTypeface(Typeface.DEFAULT_BOLD);
        labelText.setText(ResourceUtil.getString(R.string.GuideTipsLayout_ae533e35));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = DensityUtil.dp(4.0F);
        params.rightMargin = DensityUtil.dp(12.0F);
        addView(labelText, params);

        setBackground(new RoundRectDrawable(DensityUtil.dp(15.0F), 0x33000000));
    }
}
