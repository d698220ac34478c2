/*
 * Draws a page-colored veil over the whole view, with a transparent rectangular hole and a blue
 * border where the crop box sits. The hole is stored as fractions of the view size and converted
 * to pixels on every draw, so it follows size changes. The veil's opacity is switched by the edit
 * state or set directly while fades run.
 */
package com.alrivik.feature.study.main.certificate.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.alrivik.feature.study.main.camera.base.ColorUtil;

import app.sysinfo.DimenUtil;

public class SelfieCropMaskView extends View {
    private Paint fillPaint;
    private Paint borderPaint;
    private RectF cropRect;
    private Paint clearPaint;
    private Path clipPath;
    private float[] normalizedRect;
    private int maskColor = 0xfff4f5fa;
    private boolean editStatus = false;
    public SelfieCropMaskView(Context context) {
        super(context);
        // The software layer gives the view its own bitmap, so the CLEAR paint below erases veil
        // pixels to transparent and the layer underneath shows through.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(0xff0d53ff);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DimenUtil.dpToPxI(2));
        cropRect = new RectF();
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setColor(Color.TRANSPARENT);
        clipPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fillPaint.setColor(maskColor);
        canvas.drawPaint(fillPaint);
        if (normalizedRect != null) {
            // The fractions are ordered left, top, right, bottom; for example, on a 1080px-wide
            // view a left value of 0.1 puts the hole's left edge at 108px.
            cropRect.set(normalizedRect[0] * getWidth(), normalizedRect[1] * getHeight(), normalizedRect[2] * getWidth(), normalizedRect[3] * getHeight());
            clipPath.reset();
            clipPath.addRect(cropRect, Path.Direction.CCW);
            canvas.drawPath(clipPath, clearPaint);
            canvas.drawRect(cropRect, borderPaint);
        }
    }

    /**
     * Sets the veil color directly with no state check, which lets fade animations drive it frame
     * by frame.
     */
    void setBackGroundColor(int color) {
        maskColor = color;
        invalidate();
    }

    public void setIsEditStatus(boolean isEdit) {
        if (editStatus != isEdit) {
            editStatus = isEdit;
            // The mask repaints only when the state actually changes. The veil is 60% opaque while
            // editing, so more of the image shows, and 90% otherwise.
            maskColor = ColorUtil.withAlpha(isEdit ? 0.6f : 0.9f, 0xfff4f5fa);
            invalidate();
        }
    }

    public void setRect(float[] rect) {
        this.normalizedRect = rect;
        invalidate();
    }
}
