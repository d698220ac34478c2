/*
 * Builds the rounded, half-transparent panel shown during drags, with an icon on the left and a
 * single-line white label on the right, all sized from the display density.
 */
package com.uc.media.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.media.util.MediaUtils;

public final class OverlayView extends FrameLayout {

  public final ImageView icon;
  
  public final TextView label;
  
  @SuppressWarnings("deprecation")
  public OverlayView(Context ctx) {
    super(ctx);
    
    GradientDrawable bg = new GradientDrawable();
    bg.setColor(0x80000000);
    bg.setCornerRadius(MediaUtils.dpToPx(ctx, 96));
    setBackgroundDrawable(bg);
    
    // 130dp by 46dp rounded to pixels; at density 2, w is 260 and h is 92.
    int w = (int) (ctx.getResources().getDisplayMetrics().density * 130 + 0.5f), h = (int) (ctx.getResources().getDisplayMetrics().density * 46 + 0.5f);
    // 26dp scaled by 1.5, for example 52 * 3 / 2 = 78 px at density 2.
    int icon_side = (int) (ctx.getResources().getDisplayMetrics().density * 26 + 0.5f) * 3 / 2;
    // Center the icon in the left half
    icon = VideoPlayer.createIcon(ctx, 2130837516, "bn", null);
    addView(icon, new FrameLayout.LayoutParams(icon_side, icon_side, Gravity.START));
    // At density 2 the offsets are (130 - 78) / 2 = 26 px across and (92 - 78) / 2 = 7 px down,
    // which centers the icon in the left half.
    icon.setX((w / 2 - icon_side) / 2);
    icon.setY((h - icon_side) / 2);
    
    // Text takes the right 5/8 of the width
    label = new TextView(ctx);
    // At density 2 the label is 260 * 5 / 8 = 162 px wide, anchored to the end edge.
    addView(label, new FrameLayout.LayoutParams(w * 5 / 8, h, Gravity.END));
    label.setPadding(0, 0, (int) (ctx.getResources().getDisplayMetrics().density * 6 + 0.5f), 0);
    label.setSingleLine(true);
    label.setGravity(Gravity.CENTER);
    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ctx.getResources().getDisplayMetrics().density * 18 + 0.5f));
    label.setTextColor(Color.WHITE);
  }

}
