/*
 * Sizes a FrameLayout so that width divided by height matches a ratio set at runtime. It derives
 * the free side from whichever side the parent fixes exactly. A ratio of zero or less falls back
 * to plain FrameLayout measuring. setAspectRatio asks for a new layout pass only when the value
 * actually changes.
 */
package com.talvovex.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {
    /**
     * Width over height. The default of 0 means no constraint.
     */
    private float aspectRatio = 0.0f;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio <= 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height is fixed, so width follows it: height 400 at ratio 1.5 gives width 600. If an
        // AT_MOST width cap is below that, height shrinks to width divided by ratio instead.
        if (heightMode == MeasureSpec.EXACTLY) {
            int targetWidth = (int) (heightSize * aspectRatio);
            if (widthMode == MeasureSpec.AT_MOST && targetWidth > widthSize) {
                heightSize = (int) (widthSize / aspectRatio);
            } else {
                widthSize = targetWidth;
            }
        } else if (widthMode == MeasureSpec.EXACTLY) {
            int targetHeight = (int) (widthSize / aspectRatio);
            if (heightMode == MeasureSpec.AT_MOST && targetHeight > heightSize) {
                widthSize = (int) (heightSize * aspectRatio);
            } else {
                heightSize = targetHeight;
            }
        } else {
            // Neither side is exact, so there is nothing to derive the other side from.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Children are measured again at the final exact size before the measured dimension is
        // pinned to it.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }
}
