/*
 * Drawable that fills its bounds with opaque black, then draws over them a path with 12dp arcs at
 * the two top corners using a translucent black. The fill paint uses SRC mode, so pixels inside
 * the path are replaced by that translucent color instead of being blended onto the black beneath.
 * Only the path's alpha can be changed at runtime.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

public class CornerCutDrawable extends Drawable {

    /**
     * Black at alpha 204 with SRC transfer mode; setAlpha changes only this paint.
     */
    private final Paint fillPaint;

    /**
     * Opaque black used to cover the whole bounds before the path is drawn.
     */
    private final Paint clearPaint;

    private final Rect boundsRect;

    /**
     * Fixed at construction, so cornerRectF never needs rebuilding.
     */
    private float cornerRadius;

    /**
     * Oval for the top-left arc; it spans 0 to 2 * cornerRadius on both axes.
     */
    private final RectF cornerRectF;

    /**
     * Oval for the top-right arc; it depends on the width, so draw rebuilds it each time.
     */
    private final RectF rightCornerRectF;

    private Path path;

    public CornerCutDrawable() {

        fillPaint = new Paint();
        fillPaint.setColor(Color.BLACK);
        fillPaint.setAlpha(204);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        clearPaint = new Paint();
        clearPaint.setColor(Color.BLACK);
        path = new Path();
        cornerRadius = ResourceUtil.dpToPxFloat(12f);
        boundsRect = new Rect();
        cornerRectF = new RectF(0, 0, cornerRadius * 2, cornerRadius * 2);
        rightCornerRectF = new RectF();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();

        // Reuses a field Rect, so draw allocates no objects per frame.
        Rect dstRect = boundsRect;

        dstRect.setEmpty();
        dstRect.set(getBounds().left,
                getBounds().top,
                getBounds().right,
                getBounds().bottom);

        // Paint the bounds opaque, then replace the area inside the path with the translucent paint
        canvas.save();
        canvas.drawRect(dstRect, clearPaint);
        path.reset();
        // Path points run from 0 to width and height and are not offset by the bounds' left and
        // top.
        path.moveTo(cornerRadius, 0f);
        path.lineTo(width, 0f);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.lineTo(0, cornerRadius);
        path.arcTo(cornerRectF, -90, -90);
        path.close();

        // Second subpath for the top-right corner, closed against the arc on rightCornerRectF.
        path.moveTo(width, cornerRadius);
        path.lineTo(width, 0f);

        rightCornerRectF.setEmpty();
        rightCornerRectF.set(width-cornerRadius*2, 0f, width, cornerRadius * 2);

        path.arcTo(rightCornerRectF, -90, 90);
        path.close();

        canvas.drawPath(path, fillPaint);
        canvas.restore();
        path.close();
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // 0 equals PixelFormat.UNKNOWN.
        return 0;
    }
}
