/*
 * Draws a straight arrow between a start point and an end point kept in the sprite's
 * EndpointState, with two barbs at the end point. While the arrow is first being drawn,
 * onTouchMove pins the start at the first touch and lets the end follow the finger. Later,
 * onTouchDown picks the start, the end or the whole arrow as the handle, and onDrag moves the
 * chosen points by each event's delta.
 */
package graffiti.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

public class ArrowSprite extends Sprite {

    @Override
    protected void onDrag(float startX, float startY, float lastX, float lastY, float newX, float newY) {
        // Handles are set in onTouchDown: 0 is the start point, 1 the end point and 2 both. Each
        // event adds only the delta since the previous event, so the points follow the finger
        // without storing a grab offset.
        int activeHandle = getActiveHandle();
        switch (activeHandle) {
            case 0: {
                PointF startPoint = ((model.EndpointState) state).getStartPoint();
                startPoint.offset(newX - lastX, newY - lastY);
                break;
            }
            case 1:
                PointF endPoint = ((model.EndpointState) state).getEndPoint();
                endPoint.offset(newX - lastX, newY - lastY);
                break;
            case 2:
                PointF startPoint2 = ((model.EndpointState) state).getStartPoint();
                PointF endPoint2 = ((model.EndpointState) state).getEndPoint();
                startPoint2.offset(newX - lastX, newY - lastY);
                endPoint2.offset(newX - lastX, newY - lastY);
                break;
        }
    }

    @Override
    protected void onTouchDown(float downX, float downY, float newX, float newY) {
        PointF startPoint = ((model.EndpointState) state).getStartPoint();
        PointF endPoint = ((model.EndpointState) state).getEndPoint();
        // The start point is tested first, so it is the one grabbed when both ends lie within
        // handleTolerance of the touch, as on a very short arrow. A touch near neither end selects
        // the whole arrow.
        if (Math.abs(startPoint.x - downX) <= handleTolerance && Math.abs(startPoint.y - downY) <= handleTolerance) {
            setActiveHandle(0);
            return;
        }
        if (Math.abs(endPoint.x - downX) <= handleTolerance && Math.abs(endPoint.y - downY) <= handleTolerance) {
            setActiveHandle(1);
            return;
        }
        setActiveHandle(2);
    }

    @Override
    protected void onTouchMove(boolean down, float startX, float startY, float lastX, float lastY, float moveX, float moveY) {
        PointF startPoint = ((model.EndpointState) state).getStartPoint();
        PointF endPoint = ((model.EndpointState) state).getEndPoint();
        // On the first event both points collapse onto the touch, giving a zero-length arrow;
        // later events move only the end.
        if (down) {
            startPoint.set(startX, startY);
            endPoint.set(startX, startY);
        } else {
            endPoint.set(moveX, moveY);
        }
    }

    @Override
    protected boolean onHitTest(float x, float y) {
        PointF p0 = ((model.EndpointState) state).getStartPoint();
        PointF p1 = ((model.EndpointState) state).getEndPoint();
        // This is Heron's formula: a is the segment length, b and c are the distances from the
        // touch to each end, and p is the semi-perimeter. Because area equals a times the
        // perpendicular distance over two, area / a is half that distance, so points up to 2 ×
        // handleTolerance from the line pass. Example: ends (0,0) and (100,0) with a touch at
        // (50,20) give an area of about 1000 and a height of 10.
        double a = Math.sqrt(Math.pow(p1.x - p0.x, 2) + Math.pow(p1.y - p0.y, 2));
        double b = Math.sqrt(Math.pow(p0.x - x, 2) + Math.pow(p0.y - y, 2));
        double c = Math.sqrt(Math.pow(x - p1.x, 2) + Math.pow(y - p1.y, 2));
        double p = (a + b + c) / 2;
        double area = Math.sqrt((p - a) * p * (p - b) * (p - c));
        double height = area / a;
        // The endpoints' bounding box, padded by handleTolerance, keeps hits near the segment
        // rather than anywhere along its infinite line.
        return height <= handleTolerance &&
                x > Math.min(p0.x, p1.x) - handleTolerance && y > Math.min(p0.y, p1.y) - handleTolerance
                && x < Math.max(p0.x, p1.x) + handleTolerance && y < Math.max(p0.y, p1.y) + handleTolerance;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int length = 45;
        int width = 30;
        PointF startPoint = ((model.EndpointState) state).getStartPoint();
        PointF endPoint = ((model.EndpointState) state).getEndPoint();
        paint.setStrokeWidth(state.getStrokeWidth());
        paint.setColor(state.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
        // 起点与终点坐标确定角度
        float rotate = angleOf(endPoint.x, endPoint.y, startPoint.x, startPoint.y);
        canvas.save();
        Log.e("ArrowSprite", "rotate:" + rotate);
        // angleOf gives the start-to-end direction in degrees, counterclockwise on screen, while
        // Canvas.rotate turns clockwise for positive degrees. Rotating by -rotate about the end
        // point therefore lines local +x up with the arrow. The barbs then run 45 px back along -x
        // and 30 px to either side; an arrow pointing right (rotate 0) gets barbs ending at (end.x
        // - 45, end.y ± 30).
        canvas.rotate(-rotate, endPoint.x, endPoint.y);
        canvas.drawLine(endPoint.x, endPoint.y, endPoint.x - length, endPoint.y + width, paint);
        canvas.drawLine(endPoint.x, endPoint.y, endPoint.x - length, endPoint.y - width, paint);
        canvas.restore();
        // The handles are drawn after restore, so they sit unrotated on the true endpoints.
        if (handlesVisible) {
            drawPointHandle(canvas, startPoint.x, startPoint.y);
            drawPointHandle(canvas, endPoint.x, endPoint.y);
        }
    }

}
