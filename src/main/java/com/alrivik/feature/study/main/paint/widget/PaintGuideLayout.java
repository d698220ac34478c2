/*
 * Builds a full-screen dimmed overlay entirely in code. It shows two hint groups, each an icon, a
 * white title line and a grey line, followed by an outlined confirm button. Tapping confirm stores
 * a preference flag and hides the overlay. The static isHasShowPaintGuide reads the same key, so
 * callers can check it before creating the guide and skip it once it has been confirmed.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;
import app.prefs2.SharedPrefs;
import ui.drawable.ShapeDrawables;

/**
 * The only constructor takes a PaintViewModel alongside the Context, so the view cannot be
 * inflated from XML; the lint suppression covers that.
 */
@SuppressLint("ViewConstructor")
public class PaintGuideLayout extends LinearLayout {
    public PaintGuideLayout(@NonNull Context context, PaintViewModel paintViewModel) {
        super(context);
        // A clickable view consumes the taps it receives, so while the overlay is visible touches
        // do not fall through to the paint views beneath it.
        setClickable(true);
        // The 80% black backdrop keeps the content behind it faintly visible.
        setBackgroundColor(ColorUtil.withAlpha(0.8f, Color.BLACK));
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        ImageView iconView1 = new ImageView(context);
        iconView1.setImageResource(R.drawable.icon_single_paint);
        // Both icons use the dd72 by dd80 dimension resources. This first one is added without
        // margins, so with CENTER gravity it sits at the top of the centered column.
        addView(iconView1, getResources().getDimensionPixelSize(R.dimen.dd72), getResources().getDimensionPixelSize(R.dimen.dd80));
        TextView textView1 = new TextView(context);
        textView1.setText(ResourceUtil.getString(R.string.PaintGuideLayout_eae6c0fb));
        textView1.setTextColor(Color.WHITE);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The small dd04 top margin keeps each caption close to the item above it within a hint
        // group.
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dd04);
        addView(textView1, layoutParams);
        TextView textView2 = new TextView(context);
        textView2.setText(ResourceUtil.getString(R.string.PaintGuideLayout_1427ae33));
        // Secondary lines use white at 60% alpha, and this one value is reused for textView4.
        int greyTextColor = ColorUtil.withAlpha(0.6f, Color.WHITE);
        textView2.setTextColor(greyTextColor);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = getResources().getDimensionPixelSize(R.dimen.dd04);
        addView(textView2, layoutParams2);
        ImageView iconView2 = new ImageView(context);
        iconView2.setImageResource(R.drawable.icon_double_scale);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dd72), getResources().getDimensionPixelSize(R.dimen.dd80));
        // The larger dd30 margin separates the second hint group from the first.
        layoutParams3.topMargin = getResources().getDimensionPixelSize(R.dimen.dd30);
        addView(iconView2, layoutParams3);
        TextView textView3 = new TextView(context);
        textView3.setText(ResourceUtil.getString(R.string.PaintGuideLayout_917b14e3));
        textView3.setTextColor(Color.WHITE);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.topMargin = getResources().getDimensionPixelSize(R.dimen.dd04);
        addView(textView3, layoutParams4);
        TextView textView4 = new TextView(context);
        textView4.setText(ResourceUtil.getString(R.string.PaintGuideLayout_e3532db0));
        textView4.setTextColor(greyTextColor);
        textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams5.topMargin = getResources().getDimensionPixelSize(R.dimen.dd04);
        addView(textView4, layoutParams5);
        TextView confirmButton = new TextView(context);
        confirmButton.setText(ResourceUtil.getString(R.string.PaintGuideLayout_62af2909));
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        confirmButton.setGravity(Gravity.CENTER);
        // The confirm button is 104dp wide, converted to pixels, and dd46 tall, with a dd48 gap
        // above it.
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(DimenUtil.toPixels(104f), getResources().getDimensionPixelSize(R.dimen.dd46));
        layoutParams6.topMargin = getResources().getDimensionPixelSize(R.dimen.dd48);
        float[] cornerRadiusArray = new float[1];
        // The radius value 12 goes to the builder unconverted, while the 2dp stroke width below is
        // converted to pixels.
        cornerRadiusArray[0] = 12;
        ShapeDrawables.ShapeBuilder builder = new ShapeDrawables.ShapeBuilder();
        builder.setStroke(DimenUtil.toPixels(2), Color.WHITE);
        // The #00ffffff fill has zero alpha, so only the white stroke is visible.
        builder.setColors(Color.parseColor("#00ffffff"));
        builder.setCornerRadius(cornerRadiusArray[0]);
        confirmButton.setBackground(builder.build());
        addView(confirmButton, layoutParams6);
        // Remember that the guide was shown so it is not displayed again
        confirmButton.setOnClickListener(v -> {
            // The flag is written before hiding, under the same key that isHasShowPaintGuide
            // reads.
            SharedPrefs.putBoolean("key_has_show_paint_guide", true);
            // GONE hides the overlay without removing it, so it stays in the hierarchy but no
            // longer takes space or touches.
            setVisibility(GONE);
        });
    }

    public static boolean isHasShowPaintGuide() {
        // Defaults to false when the key was never written, so the guide counts as unseen until
        // confirm is tapped.
        return SharedPrefs.getBoolean("key_has_show_paint_guide", false);
    }
}
