/*
 * A ShapeDrawable that fills a solid triangle in one color, using the width and height given at
 * construction. pointUp chooses whether the apex sits at top center or bottom center, and the
 * intrinsic size reports the same width and height.
 */
package app.ui.triangle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * 三角形
 */
public class TriangleDrawable extends ShapeDrawable {

    private int color;
    private float width;
    private float height;
    private boolean pointUp = false;

    /**
     * Reads the outer drawable's fields on each draw, so the triangle always uses its color and
     * dimensions.
     */
    private class TriangleShape extends Shape {

        public void draw(Canvas canvas, Paint mPaint) {
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL);
            //画笔移动的轨迹
            Path path = new Path();
            // Pointing up puts the base along the bottom edge and the apex at (width/2, 0).
            // Otherwise, with width 20 and height 10, the vertices are (0,0), (10,10) and (20,0).
            if (pointUp) {
                path.moveTo(0, height);
                path.lineTo(width, height);
                path.lineTo(width / 2, 0);
                path.lineTo(0, height);
            } else {
                path.moveTo(0, 0);
                path.lineTo(width / 2, height);
                path.lineTo(width, 0);
                path.lineTo(0, 0);
            }
            path.close();
            //绘制路径
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * pointUp stays false, so this triangle points down.
     */
    public TriangleDrawable(int color, float width, float height) {
        this.color = color;
        this.width = width;
        this.height = height;
        setShape(new TriangleShape());
    }

    public TriangleDrawable(int color, float width, float height, boolean pointUp) {
        this.color = color;
        this.width = width;
        this.height = height;
        this.pointUp = pointUp;
        setShape(new TriangleShape());
    }

    /**
     * The float is cast to int, which truncates it, so a height of 12.7 reports 12.
     */
    @Override
    public int getIntrinsicHeight() {
        return (int) height;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) width;
    }
}
