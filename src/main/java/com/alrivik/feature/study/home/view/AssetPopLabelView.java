/*
 * A fixed-size label image that a bottom margin keeps vertically aligned with the bottom-left
 * button. The scan-step framework calls applyBarMargins with bar measurements, and this view turns
 * them into a bottom margin. setImageDrawable replaces the default image.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrivik.ui.resource.ResourceUtil;

import app.scan.step.ScanStepClipListener;

import java.util.Map;

import app.sysinfo.DimenUtil;

/**
 * 相机资产指标数字 label，设置到按钮中线应该在某个合适的居中位置
 */
public class AssetPopLabelView extends ConstraintLayout implements ScanStepClipListener {
    private ImageView imageView;
    /**
     * Converted once when the class loads, from 4 dp.
     */
    private static final int labelOffset = DimenUtil.dpToPx(4);

    public AssetPopLabelView(Context context) {
        this(context, null);
    }

    public AssetPopLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(getContext());
        imageView.setImageDrawable(ResourceUtil.getDrawable("home_label_asset.png"));
        // The child gets a fixed size of 42 × 24 dp rather than wrapping the image.
        addView(imageView, DimenUtil.dpToPx(42), DimenUtil.dpToPx(24));
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> offsetMap) {
        //和左 icon 纵向居中
        int buttonContentHeight = offsetMap.get("BOTTOM_LEFT_BUTTON_HEIGHT");
        // Both keys must be present, because unboxing a missing entry into int throws.
        int barHeight = offsetMap.get("BOTTOM_BAR_MARGIN");
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        // Half of the bar height plus the button height, raised by labelOffset. For example, with
        // a bar of 200 and a button of 120, the margin is 160 plus 4 dp.
        int bottom = (barHeight + buttonContentHeight) / 2 + labelOffset;
        // The layout params are written only when the value changes.
        if (layoutParams.bottomMargin != bottom) {
            layoutParams.bottomMargin = bottom;
        }
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void onBarMarginsApplied(Map<Object, Integer> offsetMap) {

    }
}
