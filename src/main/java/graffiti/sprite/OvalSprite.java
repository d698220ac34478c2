/*
 * Draws an oval while keeping RectSprite's touch handling (move, rotate, and resize about the
 * center). Only drawing changes: an ellipse inside the sorted bounds, rotated about their center.
 */
package graffiti.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class OvalSprite extends RectSprite {
    private RectF bounds2 = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = state.getBounds();
        bounds2.set(rect);
        bounds2.sort();
        canvas.rotate(state.getRotation(), bounds2.centerX(), bounds2.centerY());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(state.getColor());
        paint.setStrokeWidth(state.getStrokeWidth());

        canvas.drawOval(bounds2, paint);
        if (handlesVisible) {
            paint.setColor(state.getAccentColor());
            paint.setStrokeWidth(3);
            float radius = dpToPx(1, 2);
            // The selection frame is pushed out by half the stroke width so it traces the outside
            // of the stroke. The resize and rotate handles sit on its bottom-right and top-right
            // corners.
            bounds2.inset(-state.getStrokeWidth() / 2.0F, -state.getStrokeWidth() / 2.0F);
            canvas.drawRoundRect(bounds2, radius, radius, paint);
            drawPointHandle(canvas, bounds2.right, bounds2.bottom);
            drawRotateHandle(canvas, bounds2.right, bounds2.top);
        }
    }
}
