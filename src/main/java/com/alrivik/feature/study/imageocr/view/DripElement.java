/*
 * Draws a drop-shaped marker that hangs below the left or right edge of a selection, and hit-tests
 * it. Its sizes are fixed pixel values from dp. They are converted into element units by dividing
 * by the attached image view's matrix X scale and then by the view scale given through
 * setViewScaleX/Y, so those scales and the anchor must be set before drawing or hit testing.
 * computeDripRect yields one rect used by both draw and contains. draw trims that rect by one gap
 * for the bitmap, so the touch area is larger than the picture. A 300 ms fade-in starts each time
 * the marker becomes active and visible.
 */
package com.alrivik.feature.study.imageocr.view;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import app.keyboard.AppContext;
import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.alrivik.feature.study.imageocr.viewmodel.ElementData;
import com.alrivik.ui.resource.ResourceUtil;

import app.study.ocreditor.OcrAttachViewInfo;
import s41.OcrEditViewModel;

public class DripElement implements OcrElement {

    private final Rect bitmapSrc;
    private final Rect bitmapDst;
    /**
     * Reused result of computeDripRect; every call overwrites it, so callers must not hold on to
     * it across calls.
     */
    private final RectF bounds;
    private final Bitmap dripBitmap;
    private final OcrEditViewModel viewModel;
    /**
     * Zero-width vertical line at the chosen edge of the last selection rect passed to
     * setAnchorRect.
     */
    private final RectF anchorRect;
    private final RectF hitRect;
    /**
     * Drip height, width and gap in pixels, converted from 22.5, 20 and 10 dp.
     */
    private final int dripHeight;
    private final int dripWidth;
    private final int dripGap;
    private boolean pressed;

    private boolean visible;
    private boolean onLeft;
    private int viewScaleX;

    public void setViewScaleX(int viewScaleX) {
        this.viewScaleX = viewScaleX;
    }

    public void setViewScaleY(int viewScaleY) {
        this.viewScaleY = viewScaleY;
    }

    private int viewScaleY;
    /**
     * True until the fade has been started for the current visible spell. It is set back whenever
     * the marker is hidden or inactive.
     */
    private boolean animationPending = true;
    private ValueAnimator fadeAnimator;
    private ViewInvalidator invalidator;

    /**
     * -1 means no active index, and draw paints nothing in that state.
     */
    private int activeIndex = -1;

    public DripElement(boolean isLeft, @NonNull OcrEditViewModel viewModel) {
        this.onLeft = isLeft;
        this.viewModel = viewModel;
        bounds = new RectF();
        hitRect = new RectF();
        dripHeight = DimenUtil.dpToPx(22.5f);
        dripWidth = DimenUtil.dpToPx(20f);
        dripGap = DimenUtil.dpToPx(10f);
        anchorRect = new RectF();
        PointF mapPoint = new PointF();
        PointF point1 = new PointF();
        PointF point2 = new PointF();
        PointF point3 = new PointF();
        PointF point4 = new PointF();
        PointF point5 = new PointF();
        PointF point6 = new PointF();
        PointF point7 = new PointF();
        int resId = ResourceUtil.resourceId;
        dripBitmap = BitmapFactory.decodeResource(AppContext.getResources(), R.drawable.camera_ocr_drip);
        // The source rect covers the whole decoded bitmap, so the bitmap is stretched to fill
        // bitmapDst.
        bitmapSrc = new Rect(0, 0, dripBitmap.getWidth(), dripBitmap.getHeight());
        bitmapDst = new Rect();
    }

    /**
     * Builds the rect from anchorRect by dividing the pixel sizes by the image matrix X scale,
     * then by viewScaleX for widths and by viewScaleY for heights. Example: a 40 px width, a 20 px
     * gap, scale 2 and viewScaleX 1000 give a width of 0.02 and a gap of 0.01. A left drip then
     * spans anchor.left-0.02 to anchor.left+0.01, and a right drip spans anchor.right-0.01 to
     * anchor.right+0.02. If any lookup throws, the emptied rect is returned.
     */
    public RectF computeDripRect() {
        RectF rectF = bounds;
        rectF.setEmpty();
        try {
            OcrAttachViewInfo ocrInputInfo = viewModel.getController().getValue();
            Matrix imageMatrix = ocrInputInfo.getAttachView().getImageMatrix();
            float[] value = new float[9];
            imageMatrix.getValues(value);
            float matrixScaleX = value[Matrix.MSCALE_X];

            float width = (dripWidth  /matrixScaleX)/viewScaleX;

            float gap = (dripGap /matrixScaleX )/viewScaleX;
            float height = (dripHeight  /matrixScaleX)/viewScaleY;

            float gap1 = (dripGap /matrixScaleX)/viewScaleY;

            // On the left side the extra gap extends outward to the left; on the right side it is
            // added past the drip's right edge.
            if (onLeft) {
                rectF.left = anchorRect.left - width*0.5F  - gap;
            } else {
                rectF.left = anchorRect.right - width*0.5F;
            }
            // The top sits at the anchor's bottom, so the drip hangs directly below the selection
            // edge.
            rectF.top = anchorRect.bottom;
            rectF.right = rectF.left + width + gap;
            rectF.bottom = rectF.top + height + gap1;
        }catch (Exception e){

        }
        return rectF;
    }

    @Override
    public void draw(@NonNull Canvas canvas, @NonNull Paint paint, @NonNull RectF cameraRect) {
        // Hidden or inactive: nothing is drawn, and the fade is rearmed for the next time the
        // marker shows.
        if (activeIndex == -1 || !visible) {
            animationPending = true;
        } else {
            // Any earlier fade is cancelled before a new one starts, so only one animator drives
            // the alpha.
            if (animationPending) {
                animationPending = false;
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                }
                fadeAnimator = ValueAnimator.ofInt(0, 255);
                fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each animation frame requests a redraw so that draw reads the new alpha.
                        // Without an invalidator the fade only shows when something else redraws.
                        invalidateView();
                    }
                });
                fadeAnimator.setDuration(300L).start();
            }
            // The paint is shared, so alpha is set on every draw: the animated value while fading,
            // otherwise fully opaque.
            if (fadeAnimator != null && fadeAnimator.isRunning()) {
                int alpha = (int) fadeAnimator.getAnimatedValue();
                paint.setAlpha(alpha);
            } else {
                paint.setAlpha(255);
            }
            Rect dstRect = bitmapDst;
            try {
                OcrAttachViewInfo ocrInputInfo = viewModel.getController().getValue();
                Matrix imageMatrix = ocrInputInfo.getAttachView().getImageMatrix();
                float[] value = new float[9];
                imageMatrix.getValues(value);
                float matrixScaleX = value[Matrix.MSCALE_X];

                // One gap in element units, used to trim the drip rect down to the bitmap area.
                // The left drip drops its leftmost gap, the right drip drops its rightmost gap,
                // and both drop the bottom gap. The results are multiplied by the view scale to
                // get canvas pixels.
                float width =  (dripGap/matrixScaleX)/viewScaleX;
                float width1 = (dripGap  /matrixScaleX)/viewScaleY;
                RectF rect = computeDripRect();
                if (onLeft) {
                    dstRect.left = (int) ((rect.left+width)*viewScaleX);
                    dstRect.top = (int) (rect.top*viewScaleY);
                    dstRect.right = (int) (rect.right*viewScaleX);
                    dstRect.bottom = (int) ((rect.bottom - width1)*viewScaleY);
                } else {
                    dstRect.left = (int) (rect.left*viewScaleX);
                    dstRect.top = (int) (rect.top*viewScaleY);
                    dstRect.right = (int) ((rect.right -width)*viewScaleX);
                    dstRect.bottom = (int) ((rect.bottom - width1)*viewScaleY);
                }
            }catch (Exception e){
            }
            canvas.drawBitmap(dripBitmap, bitmapSrc, dstRect, paint);
        }
    }

    @Override
    public boolean isVisible() {
        return   false;
    }

    @Override
    public ElementData getData() {
        return null;
    }

    public boolean isOnLeft() {
        return onLeft;
    }

    /**
     * Multiplies both the untrimmed drip rect and the point by viewScaleX/Y before the inclusive
     * comparison, so the test runs in the same units as draw.
     */
    @Override
    public boolean contains(float x, float y) {
        RectF rect = computeDripRect();
        hitRect.set(rect.left*viewScaleX, rect.top*viewScaleY, rect.right*viewScaleX, rect.bottom*viewScaleY);
        float px = x * viewScaleX;
        float py =y* viewScaleY;
        return px>= hitRect.left && px<=hitRect.right && py>=hitRect.top&&py<=hitRect.bottom;
    }

    public boolean isPressed() {
        return  pressed;
    }

    public void setVisible(boolean visible) {
        this.visible=visible;
    }

    public void setInvalidator(ViewInvalidator viewInvalidator) {
        this.invalidator=viewInvalidator;
    }

    public void invalidateView(){
        if (invalidator!=null){
            invalidator.invalidate();
        }
    }

    public void setOnLeft(boolean onLeft) {
        this.onLeft=onLeft;
    }

    public void setActiveIndex(int index) {
        this.activeIndex=index;
    }

    public void setPressed(boolean pressed) {
        this.pressed=pressed;
    }

    /**
     * Reads onLeft at call time, so setOnLeft must be called first; a later side change leaves the
     * anchor on the old edge until this is called again. A null rect keeps the previous anchor.
     */
    public void setAnchorRect(RectF r) {
        if (r==null){
            return;
        }
        if (onLeft){
            anchorRect.set(r.left,r.top,r.left,r.bottom);
        }else {
            anchorRect.set(r.right,r.top,r.right,r.bottom);
        }
    }

    public RectF getAnchorRect() {
        return anchorRect;
    }

    public int getActiveIndex() {
        return activeIndex;
    }
}
