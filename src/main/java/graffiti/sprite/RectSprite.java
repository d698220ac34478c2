/*
 * Draws a rotatable rectangle outline. Touches are first mapped into the unrotated frame with
 * mapToLocal. There, the bottom-right corner resizes, the top-right corner rotates and anywhere
 * else moves the shape. onDraw rotates the canvas about the bounds' center and draws the rounded
 * rectangle with those two handles.
 */
package graffiti.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

public class RectSprite extends Sprite {
    final float cornerRadius = dpToPx(1, 4);
    private RectF bounds = new RectF();

    @Override
    protected void onDrag(float startX, float startY, float lastX, float lastY, float newX, float newY) {
        int activeHandle = getActiveHandle();
        switch (activeHandle) {
            case 0: {
                getRect().offset(newX - lastX, newY - lastY);
                break;
            }
            case 1: {
                RectF rect = getRect();
                // The angle is measured from the touch-down point rather than the previous event
                // and added to the rotation recorded at touch down, so errors do not accumulate
                // over the drag.
                float rotate = computeRotation(startX,startY, newX,newY, rect.centerX(), rect.centerY());
                state.setRotation(rotate);
                break;
            }
            case 2: {
                // Working in local coordinates keeps resizing along the shape's own axes. Each
                // pair of edges moves by the same amount in opposite directions, so the center
                // stays fixed: dragging 5 px right moves left by -5 and right by +5.
                PointF last = mapToLocal(lastX, lastY);
                PointF current = mapToLocal(newX, newY);
                RectF rect = getRect();
                rect.left += last.x - current.x;
                rect.top += last.y - current.y;
                rect.right -= last.x - current.x;
                rect.bottom -= last.y - current.y;
                break;
            }

        }
    }

    @Override
    protected void onDragEnd() {
        // Resizing can cross edges over, and sorting restores left ≤ right and top ≤ bottom;
        // onTouchUp does the same.
        getRect().sort();
    }

    @Override
    protected void onTouchDown(float downX, float downY, float newX, float newY) {
        RectF rect = getRect();
        PointF local = mapToLocal(downX, downY);
        Log.e("RectSprite",String.format("Point:(%f,%f)(%f,%f)",downX,downY,local.x,local.y));
        // Bottom-right is tested before top-right, so on a shape shorter than twice the tolerance
        // the resize handle wins.
        if (Math.abs(local.x - rect.right) <= handleTolerance
                && Math.abs(local.y - rect.bottom) <= handleTolerance) {
            setActiveHandle(2);
        } else if (Math.abs(local.x - rect.right) <= handleTolerance
                && Math.abs(local.y - rect.top) <= handleTolerance) {
            setActiveHandle(1);
        } else {
            setActiveHandle(0);
        }
    }

    @Override
    protected void onTouchUp() {
        getRect().sort();
    }

    @Override
    protected boolean onHitTest(float x, float y) {
        RectF bounds = getRect();
        // The bounds are grown by handleTolerance on each side and tested against the unrotated
        // touch point.
        RectF tmp = new RectF(bounds);
        tmp.left -= handleTolerance;
        tmp.top -= handleTolerance;
        tmp.right += handleTolerance;
        tmp.bottom += handleTolerance;
        PointF local = mapToLocal(x,y);
        return tmp.contains(local.x,local.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = state.getBounds();
        bounds.set(rect);
        bounds.sort();
        canvas.rotate(state.getRotation(), bounds.centerX(), bounds.centerY());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(state.getStrokeWidth());
        paint.setColor(state.getColor());
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        if (this.handlesVisible) {
            drawPointHandle(canvas, bounds.right, bounds.bottom);
            drawRotateHandle(canvas, bounds.right, bounds.top);
        }
    }
}
