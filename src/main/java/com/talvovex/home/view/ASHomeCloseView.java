/*
 * Custom view that strokes a small X near its top-right corner, iconSize away from the right and
 * top edges. The center is recomputed in onSizeChanged and read by onDraw, so the cross only lands
 * in place after a layout pass has given the view a size.
 */
package com.talvovex.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class ASHomeCloseView extends View {

    private Paint fillPaint;
    private Paint strokePaint;
    private float iconSize;
    private float centerX;
    private float centerY;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // E.g. a width of 300 px and an iconSize of 24 px put the center at (276, 24).
        float size = this.iconSize;
        this.centerX = w - size;
        this.centerY = size;
    }

    public ASHomeCloseView(Context context) {
        super(context);
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(com.alrivik.ui.resource.ResourceUtil.getColor("Icon_White"));
        this.fillPaint.setAntiAlias(true);
        this.strokePaint = new Paint();
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(ResourceUtil.getColorWithAlpha("Icon_Black", 0.1f));
        this.strokePaint.setStrokeWidth((float) DimenUtil.dpToPx(1.0f));
        this.strokePaint.setAntiAlias(true);
        this.iconSize = ResourceUtil.dpToPxF(8.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws an "X" around the point near the top right corner
        Path path = new Path();
        // Each stroke spans iconSize on both axes, from center minus half to center plus half;
        // with iconSize 24 each arm reaches 12 px either way.
        float halfSize = this.iconSize * 0.5f;
        path.moveTo(this.centerX - halfSize, this.centerY - halfSize);
        path.lineTo(this.centerX + halfSize, this.centerY + halfSize);
        path.moveTo(this.centerX + halfSize, this.centerY - halfSize);
        path.lineTo(this.centerX - halfSize, this.centerY + halfSize);
        canvas.drawPath(path, this.strokePaint);
    }
}
