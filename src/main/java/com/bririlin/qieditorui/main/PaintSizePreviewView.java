/*
 * Draws a brush-size preview: a translucent blue disc inside an opaque blue 1dp ring, centred
 * horizontally and resting 5dp above the bottom edge.
 */
package com.bririlin.qieditorui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.color.ColorUtil;
import app.util.display.DisplayUtil2;

public class PaintSizePreviewView extends View {
    private float radius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PaintSizePreviewView(Context context) {
        super(context);

        fillPaint.setStyle(Paint.Style.FILL);
        int color = Color.parseColor("#3B45EF");
        fillPaint.setColor(ColorUtil.withAlpha(0.6f, color));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtil2.dpToPx(1));
        strokePaint.setColor(ColorUtil.withAlpha(1f, color));
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The value is halved, so it acts as a diameter: setRadius(40) in a 100px-tall view at
        // density 2 gives radius 20 and cy = 100 - 10 - 20 = 70.
        float finalRadius = radius / 2;
        float cx = getMeasuredWidth() / 2f;
        float cy = getMeasuredHeight() - DisplayUtil2.dpToPxRounded(5) - finalRadius;

        canvas.drawCircle(cx, cy, finalRadius, fillPaint);

        // A stroke is centred on its path, so adding half its width puts the ring just outside the
        // filled disc.
        canvas.drawCircle(cx, cy, finalRadius + strokePaint.getStrokeWidth() / 2, strokePaint);

    }
}
