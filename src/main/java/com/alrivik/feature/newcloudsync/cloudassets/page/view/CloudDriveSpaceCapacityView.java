/*
 * Draws a rounded cloud drive usage bar: a full-size track, then a fill whose width is the used
 * fraction of the view width, in warning color when little space is left. setCapacity turns byte
 * counts into that fraction and the warning flag, then requests a redraw.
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

public class CloudDriveSpaceCapacityView extends View {

    private float mCornerRadius = 0;
    private float mProgress = 0f;
    private boolean mWarning;
    private Paint mTrackPaint = new Paint();
    private Paint mFillPaint = new Paint();
    private Paint mWarnPaint = new Paint();
    private RectF mTrackRect = new RectF();
    private RectF mFillRect = new RectF();

    public CloudDriveSpaceCapacityView(Context context) {
        this(context, null);
    }

    public CloudDriveSpaceCapacityView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudDriveSpaceCapacityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCornerRadius = ResourceUtil.dpToPx(getContext(), 4f);
        mTrackPaint.setColor(ResourceUtil.getColor("default_cutting_line"));
        mFillPaint.setColor(ResourceUtil.getColor("default_purpleblue"));
        mWarnPaint.setColor(ResourceUtil.getColor("default_warning"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw from the measured size, so the bar follows layout changes.
        mTrackRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(mTrackRect, mCornerRadius, mCornerRadius, mTrackPaint);

        // Example: 300px wide at progress 0.25 gives a fill ending at 75px; at 0 the fill has no
        // width.
        float fillRight = (mTrackRect.right - mTrackRect.left) * mProgress;
        mFillRect.set(mTrackRect.left, mTrackRect.top, fillRight, mTrackRect.bottom);
        Paint paint = mWarning ? mWarnPaint : mFillPaint;
        canvas.drawRoundRect(mFillRect, mCornerRadius, mCornerRadius, paint);
    }

    private void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            progress = 1;
        }
        mProgress = progress;
        // Only the invalid-input branches below reach here, so they always show the normal color.
        mWarning = false;
        invalidate();
    }

    public void setCapacity(long totalBytes, long usedBytes) {
        // Warns when free space is at most 4 GiB (4294967296 bytes); the 4L keeps the product in
        // long math, where int math would overflow to 0.
        boolean warning = totalBytes - usedBytes <= 4L * 1024L * 1024L * 1024L;
        // A zero or negative total, or negative usage, gives an empty bar with the warning
        // cleared.
        if (totalBytes <= 0) {
            setProgress(0);
        } else if (usedBytes < 0) {
            setProgress(0);
        } else {
            // 取小数精度，但是 java 中会直接截断小数点后的精度，所以需要对 totalBytes 进行一次浮点转换
            float progress = usedBytes / (1.0f * totalBytes);
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 1) {
                progress = 1;
            }
            mProgress = progress;
            mWarning = warning;
            invalidate();
        }
    }
}
