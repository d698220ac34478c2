/*
 * Implements a freehand pen stroke. The first touch event starts a subpath at the touch, and each
 * later event adds a straight segment to the path kept in the mPath extra, drawn in the state's
 * color and width. No hit test is overridden, so the base one returns false for every point.
 */
package graffiti.sprite;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

public class PathSprite extends Sprite {
    /**
     * A radius of 50 rounds the corners between segments, smoothing the polyline.
     */
    private PathEffect effect = new CornerPathEffect(50);

    @Override
    protected void onTouchMove(boolean down, float startX, float startY, float lastX, float lastY, float moveX, float moveY) {
        Path path = (Path) state.getExtra("mPath", new Path());
        if (down) {
            path.moveTo(startX, startY);
        } else {
            path.lineTo(moveX, moveY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStrokeWidth(state.getStrokeWidth());
        paint.setColor(state.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(effect);
        Path path = (Path) state.getExtra("mPath", new Path());
        canvas.drawPath(path, paint);
    }
}
