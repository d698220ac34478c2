package com.talvovex.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose content shows through a grid of rounded cells separated by gaps, so one image (e.g. a
 * loading animation) looks like a grid of placeholders of the same layout as the real result grid.
 */
public class GridClipImageview extends AppCompatImageView {
    private final Path mClipPath = new Path();
    private final RectF mCellRect = new RectF();
    private int mRows = 1;
    private int mColumns = 1;
    private int mGap;
    private int mRadius;

    public GridClipImageview(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public GridClipImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Gap in pixels between neighbouring cells. */
    public void setGap(int gap) {
        mGap = gap;
        invalidate();
    }

    /** Corner radius in pixels of every cell. */
    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    public void setGrid(int rows, int columns) {
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (getWidth() - mGap * (mColumns - 1f)) / mColumns;
        float cellHeight = (getHeight() - mGap * (mRows - 1f)) / mRows;
        mClipPath.reset();
        for (int row = 0; row < mRows; row++) {
            for (int column = 0; column < mColumns; column++) {
                float left = column * (cellWidth + mGap);
                float top = row * (cellHeight + mGap);
                mCellRect.set(left, top, left + cellWidth, top + cellHeight);
                mClipPath.addRoundRect(mCellRect, mRadius, mRadius, Path.Direction.CW);
            }
        }
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
