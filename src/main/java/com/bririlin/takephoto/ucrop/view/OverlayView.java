package com.bririlin.takephoto.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The crop frame drawn over the picture: the area outside it dimmed (as a rectangle or a circle), the
 * frame's border and a grid inside it. In free-style mode the user drags the frame's corners to
 * resize it; every change of the frame is told to the listener.
 */
public class OverlayView extends View {

    public static final int FREESTYLE_CROP_MODE_DISABLE = 0;
    public static final int FREESTYLE_CROP_MODE_ENABLE = 1;
    public static final int FREESTYLE_CROP_MODE_ENABLE_WITH_PASS_THROUGH = 2;

    /** Told of the frame's new place after the user moved a corner. */
    public interface OverlayViewChangeListener {
        void onCropRectUpdated(RectF cropRect);
    }

    private final RectF cropViewRect = new RectF();
    private final RectF tempRect = new RectF();
    private final Path circularPath = new Path();
    private final Paint dimmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int freestyleCropMode = FREESTYLE_CROP_MODE_DISABLE;
    private int dimmedColor = 0x8c000000;
    private boolean circleDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private int cropGridRowCount = 2;
    private int cropGridColumnCount = 2;
    private float targetAspectRatio;
    private int thisWidth;
    private int thisHeight;

    private final int touchThreshold;
    private final int minFrameSize;
    private final int cornerLength;
    private int currentCorner = -1;
    private float previousTouchX = -1;
    private float previousTouchY = -1;
    private OverlayViewChangeListener changeListener;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchThreshold = (int) (30 * density);
        minFrameSize = (int) (100 * density);
        cornerLength = (int) (30 * density);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(density);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x80ffffff);
        gridPaint.setStrokeWidth(density);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(3 * density);
        dimmedPaint.setStyle(Paint.Style.FILL);
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        this.changeListener = listener;
    }

    /** FREESTYLE_CROP_MODE_ENABLE (1) lets the user resize the frame by its corners. */
    public void setFreestyleCropMode(int mode) {
        this.freestyleCropMode = mode;
        postInvalidate();
    }

    public void setDimmedColor(int color) {
        this.dimmedColor = color;
        postInvalidate();
    }

    public void setCircleDimmedLayer(boolean circle) {
        this.circleDimmedLayer = circle;
        postInvalidate();
    }

    public void setShowCropFrame(boolean show) {
        this.showCropFrame = show;
        postInvalidate();
    }

    public void setCropFrameColor(int color) {
        framePaint.setColor(color);
        postInvalidate();
    }

    public void setCropFrameStrokeWidth(int width) {
        framePaint.setStrokeWidth(width);
        postInvalidate();
    }

    public void setShowCropGrid(boolean show) {
        this.showCropGrid = show;
        postInvalidate();
    }

    public void setCropGridRowCount(int count) {
        this.cropGridRowCount = count;
        postInvalidate();
    }

    public void setCropGridColumnCount(int count) {
        this.cropGridColumnCount = count;
        postInvalidate();
    }

    public void setCropGridColor(int color) {
        gridPaint.setColor(color);
        postInvalidate();
    }

    public void setCropGridStrokeWidth(int width) {
        gridPaint.setStrokeWidth(width);
        postInvalidate();
    }

    /** Lays the frame out again as the largest rectangle of this ratio (width / height) in the view. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        if (thisWidth > 0) {
            setupCropBounds();
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            thisWidth = getWidth() - getPaddingRight() - getPaddingLeft();
            thisHeight = getHeight() - getPaddingBottom() - getPaddingTop();
            if (targetAspectRatio > 0) {
                setupCropBounds();
            }
        }
    }

    private void setupCropBounds() {
        int height = (int) (thisWidth / targetAspectRatio);
        if (height > thisHeight) {
            int width = (int) (thisHeight * targetAspectRatio);
            int halfDiff = (thisWidth - width) / 2;
            cropViewRect.set(getPaddingLeft() + halfDiff, getPaddingTop(),
                    getPaddingLeft() + width + halfDiff, getPaddingTop() + thisHeight);
        } else {
            int halfDiff = (thisHeight - height) / 2;
            cropViewRect.set(getPaddingLeft(), getPaddingTop() + halfDiff,
                    getPaddingLeft() + thisWidth, getPaddingTop() + height + halfDiff);
        }
        circularPath.reset();
        circularPath.addCircle(cropViewRect.centerX(), cropViewRect.centerY(),
                Math.min(cropViewRect.width(), cropViewRect.height()) / 2f, Path.Direction.CW);
        if (changeListener != null) {
            changeListener.onCropRectUpdated(cropViewRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropViewRect.isEmpty()) {
            return;
        }
        // Dim everything outside the frame (or outside its inscribed circle).
        canvas.save();
        if (circleDimmedLayer) {
            canvas.clipPath(circularPath, Region.Op.DIFFERENCE);
        } else {
            canvas.clipRect(cropViewRect, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(dimmedColor);
        canvas.restore();
        if (circleDimmedLayer) {
            dimmedPaint.setColor(dimmedColor);
            dimmedPaint.setStyle(Paint.Style.STROKE);
            dimmedPaint.setStrokeWidth(1);
            canvas.drawCircle(cropViewRect.centerX(), cropViewRect.centerY(),
                    Math.min(cropViewRect.width(), cropViewRect.height()) / 2f, dimmedPaint);
        }
        if (showCropGrid) {
            for (int i = 1; i < cropGridRowCount + 1; i++) {
                float y = cropViewRect.top + cropViewRect.height() * i / (cropGridRowCount + 1);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, gridPaint);
            }
            for (int i = 1; i < cropGridColumnCount + 1; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / (cropGridColumnCount + 1);
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, gridPaint);
            }
        }
        if (showCropFrame) {
            canvas.drawRect(cropViewRect, framePaint);
        }
        if (freestyleCropMode != FREESTYLE_CROP_MODE_DISABLE) {
            // Corner handles show where the frame can be grabbed.
            tempRect.set(cropViewRect);
            float l = tempRect.left, t = tempRect.top, r = tempRect.right, b = tempRect.bottom;
            canvas.drawLine(l, t, l + cornerLength, t, cornerPaint);
            canvas.drawLine(l, t, l, t + cornerLength, cornerPaint);
            canvas.drawLine(r, t, r - cornerLength, t, cornerPaint);
            canvas.drawLine(r, t, r, t + cornerLength, cornerPaint);
            canvas.drawLine(l, b, l + cornerLength, b, cornerPaint);
            canvas.drawLine(l, b, l, b - cornerLength, cornerPaint);
            canvas.drawLine(r, b, r - cornerLength, b, cornerPaint);
            canvas.drawLine(r, b, r, b - cornerLength, cornerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropViewRect.isEmpty() || freestyleCropMode == FREESTYLE_CROP_MODE_DISABLE) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentCorner = getCornerIndex(x, y);
                if (currentCorner < 0) {
                    // A touch away from the corners goes on to the picture below.
                    return false;
                }
                previousTouchX = x;
                previousTouchY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && currentCorner >= 0) {
                    x = Math.min(Math.max(x, getPaddingLeft()), getWidth() - getPaddingRight());
                    y = Math.min(Math.max(y, getPaddingTop()), getHeight() - getPaddingBottom());
                    updateCropViewRect(x, y);
                    previousTouchX = x;
                    previousTouchY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                previousTouchX = -1;
                previousTouchY = -1;
                if (currentCorner >= 0 && changeListener != null) {
                    changeListener.onCropRectUpdated(cropViewRect);
                }
                currentCorner = -1;
                break;
            default:
                break;
        }
        return false;
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none within reach. */
    private int getCornerIndex(float x, float y) {
        float[] xs = {cropViewRect.left, cropViewRect.right, cropViewRect.right, cropViewRect.left};
        float[] ys = {cropViewRect.top, cropViewRect.top, cropViewRect.bottom, cropViewRect.bottom};
        int index = -1;
        double closest = touchThreshold;
        for (int i = 0; i < 4; i++) {
            double distance = Math.hypot(x - xs[i], y - ys[i]);
            if (distance < closest) {
                closest = distance;
                index = i;
            }
        }
        return index;
    }

    private void updateCropViewRect(float x, float y) {
        tempRect.set(cropViewRect);
        switch (currentCorner) {
            case 0:
                tempRect.set(x, y, cropViewRect.right, cropViewRect.bottom);
                break;
            case 1:
                tempRect.set(cropViewRect.left, y, x, cropViewRect.bottom);
                break;
            case 2:
                tempRect.set(cropViewRect.left, cropViewRect.top, x, y);
                break;
            case 3:
                tempRect.set(x, cropViewRect.top, cropViewRect.right, y);
                break;
            default:
                return;
        }
        // The frame never gets smaller than the minimum size on either side.
        boolean changeHeight = tempRect.height() >= minFrameSize;
        boolean changeWidth = tempRect.width() >= minFrameSize;
        cropViewRect.set(
                changeWidth ? tempRect.left : cropViewRect.left,
                changeHeight ? tempRect.top : cropViewRect.top,
                changeWidth ? tempRect.right : cropViewRect.right,
                changeHeight ? tempRect.bottom : cropViewRect.bottom);
        if (changeHeight || changeWidth) {
            circularPath.reset();
            circularPath.addCircle(cropViewRect.centerX(), cropViewRect.centerY(),
                    Math.min(cropViewRect.width(), cropViewRect.height()) / 2f, Path.Direction.CW);
            postInvalidate();
        }
    }
}
