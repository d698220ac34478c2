/*
 * Inflates the recent-picture layout into itself and places itself beside the bottom-right button
 * using margins from a bar-margin map. The bottom margin is half the button's bottom margin plus
 * height, plus 10dp. The right margin centers a 60dp-wide area on the button.
 */
package com.alrivik.feature.study.main.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;

import app.sysinfo.DimenUtil;
import app.scan.step.ScanStepClipListener;

import java.util.Map;

public class RecentPicView extends ConstraintLayout implements ScanStepClipListener {

    public RecentPicView(Context context) {
        this(context, null);
    }

    public RecentPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.camera_recent_pic, this, true);
    }

    @Override
    public void onBarMarginsApplied(Map map) {

    }

    @Override
    public void applyBarMargins(Map<Object, Integer> map) {
        // If either bottom key is missing, neither margin changes, even when the width keys are
        // present.
        Integer buttonBottom = map.get("BOTTOM_BAR_MARGIN");
        Integer buttonHeight = map.get("BOTTOM_RIGHT_BUTTON_HEIGHT");
        if (buttonBottom != null && buttonHeight != null) {
            // Assumes layout params are already set and are MarginLayoutParams.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Example: bottom 100 and height 60 give 80 plus dpToPx(10).
            int newMargin = (buttonBottom + buttonHeight) / 2 + DimenUtil.dpToPx(10f);
            if (params.bottomMargin != newMargin) {
                params.bottomMargin = newMargin;
            }

            Integer buttonWidth = map.get("BOTTOM_RIGHT_BUTTON_WIDTH");
            Integer buttonRight = map.get("BOTTOM_RIGHT_BUTTON_MARGIN");
            if (buttonWidth != null && buttonRight != null) {
                // 以 60dp 宽度与右侧按钮居中对齐
                int newRight = buttonRight - (DimenUtil.dpToPx(60f) - buttonWidth) / 2;
                params.rightMargin = newRight;
            }
        }
    }

}
