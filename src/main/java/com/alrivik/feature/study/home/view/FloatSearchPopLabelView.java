/*
 * A floating label holding one 42×24dp icon, whose bottom margin is set between the bottom bar
 * margin and the bottom-left button height. Margin updates arrive through applyBarMargins, and
 * onBarMarginsApplied does nothing.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;

import app.scan.step.ScanStepClipListener;

import java.util.Map;

/**
 * Floating label showing the "new" tip icon.
 */
public class FloatSearchPopLabelView extends ConstraintLayout implements ScanStepClipListener {
    private ImageView iconView;
    private static final int labelMarginPx = DimenUtil.dpToPx(4);

    public FloatSearchPopLabelView(Context context) {
        this(context, null);
    }

    public FloatSearchPopLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(getContext());
        iconView.setImageDrawable(ResourceUtil.getDrawable("icon_pop_new_tips.png"));
        addView(iconView, DimenUtil.dpToPx(42), DimenUtil.dpToPx(24));
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> values) {
        int buttonBottomMargin = values.get("BOTTOM_LEFT_BUTTON_HEIGHT");
        int bottomMargin = values.get("BOTTOM_BAR_MARGIN");
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        // Example at density 3: bar margin 120px and button height 60px give (120 + 60) / 2 + 12 =
        // 102px; the division truncates odd sums.
        int newBottomMargin = (bottomMargin + buttonBottomMargin) / 2 + labelMarginPx;
        // The layout params are written only when the value actually changes.
        if (params.bottomMargin != newBottomMargin) {
            params.bottomMargin = newBottomMargin;
        }
    }

    @Override
    public void onBarMarginsApplied(Map config) {

    }
}
