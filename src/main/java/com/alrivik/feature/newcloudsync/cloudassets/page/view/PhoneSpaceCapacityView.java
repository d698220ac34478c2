/*
 * Draws a rounded phone storage usage bar from a 0 to 1 fraction set by callers, switching the
 * fill to the warning color once the fraction reaches 0.6.
 */
package com.alrivik.feature.newcloudsync.cloudassets.page.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

public class PhoneSpaceCapacityView extends View {

    private float mCornerRadius = 0;
    private float mProgress = 0f;
    private Paint mTrackPaint = new Paint();
    private Paint mFillPaint = new Paint();
    private Paint mWarnPaint = new Paint();
    private RectF mTrackRect = new RectF();
    private RectF mFillRect = new RectF();

    public PhoneSpaceCapacityView(Context context) {
        this(context, null);
    }

    public PhoneSpaceCapacityView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneSpaceCapacityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCornerRadius = ResourceUtil.dpToPx(getContext(), 4f);
        mTrackPaint.setColor(ResourceUtil.getColor("default_cutting_line"));
        mFillPaint.setColor(ResourceUtil.getColor("default_purpleblue"));
        mWarnPaint.setColor(ResourceUtil.getColor("default_warning"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mTrackRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(mTrackRect, mCornerRadius, mCornerRadius, mTrackPaint);

        // Example: 200px wide at 0.5 fills to 100px.
        float fillRight = (mTrackRect.right - mTrackRect.left) * mProgress;
        mFillRect.set(mTrackRect.left, mTrackRect.top, fillRight, mTrackRect.bottom);
        // The threshold is inclusive: 0.6 draws in warning color, 0.59 in the normal fill color;
        // unlike the cloud drive bar, only the fraction decides.
        Paint paint = mProgress >= 0.6f ? mWarnPaint : mFillPaint;
        canvas.drawRoundRect(mFillRect, mCornerRadius, mCornerRadius, paint);
    }

    /**
     * 设置百分比，范围 0~1
     */
    public void setProgress(float progress) {
        // Out-of-range values are clamped, e.g. 1.3 becomes 1 (full bar, warning color) and -0.2
        // becomes 0.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            progress = 1;
        }
        mProgress = progress;
        // invalidate schedules onDraw with the new fraction.
        invalidate();
    }
}
