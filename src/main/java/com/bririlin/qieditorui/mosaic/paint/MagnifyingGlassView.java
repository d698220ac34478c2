/*
 * Draws a zoomed copy of the editing views around the touch point inside a rounded square. It
 * replays every CanvasDrawable in list order onto its own canvas, translated so the touch point
 * lands at the center. The point source must be a TouchController, and any scale listener must be
 * a PaintingsGroupView, because both are cast to read their values.
 */
package com.bririlin.qieditorui.mosaic.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import app.util.display.DisplayUtil2;

import gesture2.PointSource;
import gesture2.TouchController;

import java.util.List;

public class MagnifyingGlassView extends View {

    private List<CanvasDrawable> drawables;
    private PointSource pointSource;

    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private MagnifyScaleListener scaleListener;


    public MagnifyingGlassView(Context context) {
        super(context);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DisplayUtil2.dpToPx(2));
        borderPaint.setStyle(Paint.Style.FILL);
    }

    public void setPointSource(PointSource pointSource) {
        this.pointSource = pointSource;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawables == null || pointSource == null) {
            return;
        }
        // Only the width is used, so the view is treated as a square with side 2w.
        float w = getWidth() / 2f;
        float touchX = ((TouchController) pointSource).getTouchX();
        float touchY = ((TouchController) pointSource).getTouchY();

        float width = w * 2;
        float height = w * 2;
        clipPath.reset();
        clipRect.set(0, 0, width, height);
        float radius = DisplayUtil2.dpToPxRounded(12);
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);

        // draw background
        canvas.save();
        canvas.clipPath(clipPath);
        // The white fill under the content shows wherever the replayed views leave gaps, such as
        // outside the image.
        canvas.drawRoundRect(clipRect, radius, radius, borderPaint);
        canvas.restore();

        float scale = 1.3f;
        if (scaleListener != null){
            scale = ((PaintingsGroupView) scaleListener).getGuideScale();
        }
        // draw content
        canvas.save();
        canvas.clipPath(clipPath);
        // Translating and then scaling maps a touch point p to p·scale + w − touch·scale. With
        // width 240, touch (300, 400) and scale 1.3, the offset is (−270, −400) and the touch
        // point lands at the center (120, 120).
        canvas.translate(
            w - touchX * scale,
            w - touchY * scale
        );
        canvas.scale(scale, scale);
        for (CanvasDrawable listener : drawables) {
            listener.draw(canvas);
        }
        canvas.restore();
    }

    public void setOnMagnifyScaleValueListener(MagnifyScaleListener scale){
        this.scaleListener = scale;
    }

    public void setViewDrawListenerList(List<CanvasDrawable> listeners) {
        this.drawables = listeners;
    }

    /**
     * Declares no methods; the scale is read by casting the listener.
     */
    public interface MagnifyScaleListener {

    }

}
