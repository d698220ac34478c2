/*
 * Restyles the section pick tool bar for a dark theme. The constructor gives the next button fixed
 * colors, a rounded translucent background and a 90 by 40dp size. updateCount then swaps in a
 * gradient background and enables the buttons only when something is picked.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class ImageStudioFilePickToolBar extends SectionFilePickToolBar {

    public ImageStudioFilePickToolBar(Context context) {
        super(context);
        preButton.setTextColor(0xFFFFFFFF);
        nextButton.setTextColor(0x40222222);
        nextButton.setBackground(ResourceUtil.getRoundRectDrawable(
                DimenUtil.dpToPxI(12), DimenUtil.dpToPxI(12), DimenUtil.dpToPxI(12),
                DimenUtil.dpToPxI(12), 0x40FFFFFF));
        nextButton.setWidth(DimenUtil.dpToPxI(90));
        nextButton.setHeight(DimenUtil.dpToPxI(40));
        nextButton.setTextSize(14f);

        setBackgroundColor(0xFF1F1F27);
    }

    @Override
    public void updateCount(int count, int maxCount) {
        if (nextButton != null) {
            // maxCount is not used, so the label shows count alone. Every call also builds a new
            // gradient drawable that replaces the constructor's background.
            nextButton.setText(String.format(ResourceUtil.getString(R.string.ImageStudioFilePickToolBar_56fe0ce3), count));
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xFFCDBEFF, 0xFF7D7DFF, 0xFF0F53FF, 0xFF0690FB, 0xFF55D6FF});
            gradientDrawable.setCornerRadius(DimenUtil.dpToPxI(10));
            nextButton.setBackground(gradientDrawable);
            nextButton.setTextColor(0xffffffff);
            // With a count of 0 the next button stops taking clicks and drops to 60% opacity; any
            // positive count restores it.
            if (count > 0) {
                nextButton.setClickable(true);
                nextButton.setAlpha(1.0f);
            } else {
                nextButton.setClickable(false);
                nextButton.setAlpha(0.6f);
            }
        }
        // preButton follows the same count > 0 rule, but its opacity is left as it is.
        preButton.setClickable(count > 0);
    }
}
