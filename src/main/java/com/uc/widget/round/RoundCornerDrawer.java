/*
 * Draws a host's content with each corner rounded to its own radius, plus an optional border. If
 * disabled or all radii are zero, the content is drawn directly and a border is four lines along
 * the edges. Otherwise the content goes into an offscreen layer, each corner with a positive
 * radius is erased outside its quarter arc, the arcs and the straight edges between them are
 * stroked, and restore composites the layer. The host must also be a RoundedFrameLayout, since
 * draw and setCornerRadii cast it to that type; sizes come from the view it returns.
 */
package com.uc.widget.round;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

public class RoundCornerDrawer {
    private boolean enabled = true;
    private int radiusTopLeft;
    private int radiusTopRight;
    private int radiusBottomLeft;
    private int radiusBottomRight;
    private boolean strokeEnabled;
    private RoundCornerHost host;
    private Paint clearPaint;
    private Paint layerPaint;
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundCornerDrawer(RoundCornerHost host) {
        this.host = host;
        clearPaint = new Paint();
        clearPaint.setColor(0xffffffff);
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.FILL);
        // DST_OUT multiplies the layer's alpha by one minus this paint's alpha, so the opaque fill
        // clears what it covers; only the alpha of the colour matters.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        // A null xfermode composites the layer over the canvas normally on restore.
        layerPaint.setXfermode(null);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void draw(Canvas canvas) {
        if (!enabled ||
                (radiusTopLeft==0&&radiusTopRight==0
                &&radiusBottomLeft==0&&radiusBottomRight==0)) {
            ((RoundedFrameLayout) host).drawContent(canvas);
            // Without rounding, the border is four lines along the full view edges.
            if(strokeEnabled){
                int width = host.rLayoutSelf().getWidth();
                int height = host.rLayoutSelf().getHeight();
                canvas.drawLine(0, 0,width, 0,strokePaint);
                canvas.drawLine(0,height,width,height,strokePaint);
                canvas.drawLine(width,0,width,height,strokePaint);
                canvas.drawLine(0,0,0,height,strokePaint);
            }
            return;
        }

        // 先在离屏图层中绘制内容，再用 DST_OUT 擦除四个角
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // The layer makes DST_OUT erase only this content, not what lies on the canvas beneath.
        canvas.saveLayer(rect, layerPaint, Canvas.ALL_SAVE_FLAG);
        ((RoundedFrameLayout) host).drawContent(canvas);
        if (radiusTopLeft > 0) {
            Path path = new Path();
            path.moveTo(0,radiusTopLeft);//移动到点的坐标
            path.lineTo(0, 0);
            path.lineTo(radiusTopLeft,0);
            RectF rf = new RectF(0,0,radiusTopLeft * 2,radiusTopLeft * 2);
            path.arcTo(rf, -90, -90);
            // With radius 20 the path runs (0,20) to (0,0) to (20,0), then along the oval
            // (0,0,40,40) from -90 degrees backward to 180, ending at (0,20); closing it encloses
            // only the corner outside the arc.
            path.close();
            canvas.drawPath(path, clearPaint);
            drawStrokeArc(canvas, rf, 180, 90);
        }

        if (radiusTopRight > 0) {
            int width = host.rLayoutSelf().getWidth();
            Path path = new Path();
            path.moveTo(width - radiusTopRight , 0);
            path.lineTo(width, 0);
            path.lineTo(width, radiusTopRight);
            RectF rf = new RectF(width - radiusTopRight * 2, 0, width, radiusTopRight * 2);
            // Angle 0 is the oval's rightmost point (width, r), so the arc runs back to its top
            // point (width-r, 0).
            path.arcTo(rf, 0, -90);
            path.close();
            canvas.drawPath(path, clearPaint);
            drawStrokeArc(canvas, rf, 270, 90);
        }

        if (radiusBottomLeft > 0) {
            int height = host.rLayoutSelf().getHeight();
            Path path = new Path();
            path.moveTo(0, height - radiusBottomLeft);
            path.lineTo(0, height);
            path.lineTo(radiusBottomLeft, height);
            RectF rf = new RectF(0, height - radiusBottomLeft * 2, radiusBottomLeft * 2, height);
            // From the oval's bottom point (r, height) the arc sweeps to its left point (0,
            // height-r).
            path.arcTo(rf, 90, 90);
            path.close();
            canvas.drawPath(path,clearPaint);
            drawStrokeArc(canvas, rf, 90, 90);
        }

        if (radiusBottomRight > 0) {
            int height = host.rLayoutSelf().getHeight();
            int width = host.rLayoutSelf().getWidth();
            Path path = new Path();
            path.moveTo(width - radiusBottomRight, height);
            path.lineTo(width, height);
            path.lineTo(width, height - radiusBottomRight);
            RectF rf = new RectF(width - radiusBottomRight * 2,
                    height - radiusBottomRight * 2, width, height);
            // From the rightmost point (width, height-r) the arc sweeps to the bottom point
            // (width-r, height).
            path.arcTo(rf, 0, 90);
            path.close();
            canvas.drawPath(path, clearPaint);
            drawStrokeArc(canvas, rf, 0,90);
        }

        if(strokeEnabled){
            // Edge lines start and stop at each corner's radius so they meet the stroked arcs.
            int width = host.rLayoutSelf().getWidth();
            int height = host.rLayoutSelf().getHeight();
            //top
            canvas.drawLine(radiusTopLeft, 0,width - radiusTopRight, 0,strokePaint);
            //bottom
            canvas.drawLine(radiusBottomLeft,height,width - radiusBottomRight,height,strokePaint);
            //right
            canvas.drawLine(width,radiusTopRight,width,height - radiusBottomRight,strokePaint);
            //left
            canvas.drawLine(0,radiusTopLeft,0,height - radiusBottomLeft,strokePaint);
        }

        canvas.restore();
    }

    private void drawStrokeArc(Canvas canvas,RectF r,float startAngle,float sweepAngle){
        if(strokeEnabled){
            canvas.drawArc(r,startAngle,sweepAngle,false,strokePaint);
        }
    }

    public int[] getCornerRadii() {
        // Order is top-left, top-right, bottom-left, bottom-right, in a new array each call.
        return new int[]{radiusTopLeft, radiusTopRight, radiusBottomLeft, radiusBottomRight};
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The host is invalidated so the next draw uses the new radii.
     */
    public void setCornerRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        this.radiusTopLeft = topLeft;
        this.radiusTopRight = topRight;
        this.radiusBottomLeft = bottomLeft;
        this.radiusBottomRight = bottomRight;
        ((RoundedFrameLayout) host).invalidate();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param enabled whether to draw the stroke
     * @param width   px
     * @param color   should be argb
     */
    public void setStroke(boolean enabled, float width, int color) {
        this.strokeEnabled = enabled;
        strokePaint.setStrokeWidth(width);
        strokePaint.setColor(color);
    }

    /**
     * Supplies the view whose width and height size the corners and border.
     */
    public interface RoundCornerHost {
        public View rLayoutSelf();
    }
}
