/*
 * Implements a crop frame: a rectangle in the sprite's bounds that the user moves or resizes
 * inside a maximum bound, which setMaxBound stores as the mMaxBound extra. onTouchDown classifies
 * the touch as the interior or one of eight edges and corners. onDrag applies the delta, clips to
 * the bound and keeps each side at least 200 px. onDraw shades everything outside the frame with
 * the mask color and adds corner brackets and a 3×3 grid; lifting the finger hides the handles.
 */
package graffiti.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class CropSprite extends Sprite {
    /**
     * Holds the mask shape and is reset before every draw.
     */
    private Path path = new Path();

    @Override
    protected void onDrag(float startX, float startY, float lastX, float lastY, float newX, float newY) {
        RectF rect = getRect();
        // Sorting first guarantees left ≤ right and top ≤ bottom, which the clamping comparisons
        // below rely on. The mMaxBound extra is read with the sprite's own bounds passed as the
        // default.
        rect.sort();
        RectF maxRect = (RectF) state.getExtra("mMaxBound", getRect());
        switch (getActiveHandle()) {
            case 0:
                // Moving the whole frame shrinks the delta so that no edge passes the max bound.
                // Example: with right at 900, the bound's right at 1000 and dx of 150, dx becomes
                // 100.
                float dx = newX - lastX;
                float dy = newY - lastY;
                if (dx > 0) {
                    if (rect.right + dx > maxRect.right) {
                        dx = maxRect.right - rect.right;
                    }
                } else {
                    if (rect.left + dx < maxRect.left) {
                        dx = maxRect.left - rect.left;
                    }
                }
                if (dy > 0) {
                    if (rect.bottom + dy > maxRect.bottom) {
                        dy = maxRect.bottom - rect.bottom;
                    }
                } else {
                    if (rect.top + dy < maxRect.top) {
                        dy = maxRect.top - rect.top;
                    }
                }
                rect.offset(dx, dy);
                break;
            // The edge and corner handles are 1 left, 2 right, 3 top, 4 bottom, 5 top-left, 6
            // bottom-left, 7 top-right and 8 bottom-right. They add the raw delta and rely on the
            // intersect below for clipping.
            case 1:
                rect.left += (newX - lastX);
                break;
            case 2:
                rect.right += (newX - lastX);
                break;
            case 3:
                rect.top += (newY - lastY);
                break;
            case 4:
                rect.bottom += (newY - lastY);
                break;
            case 5:
                rect.left += (newX - lastX);
                rect.top += (newY - lastY);
                break;
            case 6:
                rect.left += (newX - lastX);
                rect.bottom += (newY - lastY);
                break;
            case 7:
                rect.right += (newX - lastX);
                rect.top += (newY - lastY);
                break;
            case 8:
                rect.right += (newX - lastX);
                rect.bottom += (newY - lastY);
                break;
        }
        // RectF.intersect clips rect to the bound when the two overlap and leaves rect unchanged
        // when they don't.
        rect.intersect((RectF) state.getExtra("mMaxBound", getRect()));
        // When a dragged edge leaves a side under 200 px, that edge is placed 200 px from the
        // opposite edge, which stays put. Example: with right at 600, dragging left to 450 leaves
        // a width of 150, so left is set to 400.
        switch (getActiveHandle()) {
            case 1:
                rect.left = rect.width() < 200 ? rect.right - 200 : rect.left;
                break;
            case 2:
                rect.right = rect.width() < 200 ? rect.left + 200 : rect.right;
                break;
            case 3:
                rect.top = rect.height() < 200 ? rect.bottom - 200 : rect.top;
                break;
            case 4:
                rect.bottom = rect.height() < 200 ? rect.top + 200 : rect.bottom;
                break;
            case 5:
                rect.top = rect.height() < 200 ? rect.bottom - 200 : rect.top;
                rect.left = rect.width() < 200 ? rect.right - 200 : rect.left;
                break;
            case 6:
                rect.bottom = rect.height() < 200 ? rect.top + 200 : rect.bottom;
                rect.left = rect.width() < 200 ? rect.right - 200 : rect.left;
                break;
            case 7:
                rect.top = rect.height() < 200 ? rect.bottom - 200 : rect.top;
                rect.right = rect.width() < 200 ? rect.left + 200 : rect.right;
                break;
            case 8:
                rect.bottom = rect.height() < 200 ? rect.top + 200 : rect.bottom;
                rect.right = rect.width() < 200 ? rect.left + 200 : rect.right;
                break;
        }
        // Sorting again restores order if an edge was dragged past its opposite.
        rect.sort();
    }

    public void setMaxBound(float left, float top, float right, float bottom) {
        // onDrag reads this as its clipping limit; each call stores a new RectF.
        state.putExtra("mMaxBound", new RectF(left, top, right, bottom));
    }

    @Override
    protected void onTouchDown(float downX, float downY, float newX, float newY) {
        RectF rect = getRect();
        // The copy is grown by handleTolerance on every side. A touch outside it returns with the
        // handle still at -1, which no onDrag case matches, so that drag only re-clips and sorts
        // the frame.
        RectF innerBounds = new RectF(rect);
        innerBounds.inset(-handleTolerance, -handleTolerance);
        if (!innerBounds.contains(downX, downY)) {
            return;
        }
        // Shrinking by twice the tolerance leaves the rect inset by handleTolerance. A touch
        // inside that moves the whole frame, while a touch in the band around the edge picks a
        // side.
        innerBounds.inset(handleTolerance + handleTolerance, handleTolerance + handleTolerance);
        if (innerBounds.contains(downX, downY)) {
            setActiveHandle(0);
            return;
        }
        // Left is checked before right, so on a frame narrower than twice the tolerance a touch
        // near both edges ends up on right. A top or bottom match then combines with the chosen
        // side into a corner; for example, left plus top gives 5. Top is checked before bottom and
        // returns, so it wins the same way.
        if (Math.abs(rect.left - downX) <= handleTolerance) {
            setActiveHandle(1);
        }
        if (Math.abs(rect.right - downX) <= handleTolerance) {
            setActiveHandle(2);
        }
        if (Math.abs(rect.top - downY) <= handleTolerance) {
            if (getActiveHandle() == 1) {
                setActiveHandle(5);
            } else if (getActiveHandle() == 2) {
                setActiveHandle(7);
            } else {
                setActiveHandle(3);
            }
            return;
        }
        if (Math.abs(rect.bottom - downY) <= handleTolerance) {
            if (getActiveHandle() == 1) {
                setActiveHandle(6);
            } else if (getActiveHandle() == 2) {
                setActiveHandle(8);
            } else {
                setActiveHandle(4);
            }
        }
    }

    @Override
    protected void onTouchUp() {
        handlesVisible = false;
    }

    @Override
    protected boolean onHitTest(float x, float y) {
        // Hits reach twice handleTolerance beyond the frame, wider than the band onTouchDown
        // accepts, so a touch between the two belongs to the sprite but selects no handle.
        RectF rect = getRect();
        RectF innerBounds = new RectF(rect);
        innerBounds.inset(-handleTolerance * 2, -handleTolerance * 2);
        return innerBounds.contains(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = getRect();
        // An empty or inverted frame draws nothing, not even the mask.
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeWidth(state.getStrokeWidth());
        paint.setColor(state.getMaskColor());
        path.reset();
        // Under even-odd fill, the huge square and the frame overlap only inside the frame, so the
        // mask covers everything except the crop area.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(-100000, -100000, 100000, 100000, Path.Direction.CW);
        path.addRect(rect, Path.Direction.CCW);
        canvas.drawPath(path, paint);
        // 增加方框可操作性
        paint.setColor(state.getAccentColor());

        float pointArmLen = dpToPx(1, 30);
        float pointArmWidth = state.getStrokeWidth() * 2.0F;
        // 1.画四个边角
        canvas.save();
        // Each pass draws the two horizontal arms on the top edge, then turns the canvas 180°
        // about the center so the next pass draws them on the bottom; two turns restore it. The
        // second loop does the same with vertical arms on the left edge to reach the right edge.
        // Each stroke is twice pointArmWidth wide and centered pointArmWidth inward, so its outer
        // edge lies on the frame line.
        paint.setStrokeWidth(pointArmWidth * 2);
        for (int i = 0; i < 2; i++) {
            canvas.drawLine(rect.left, rect.top + pointArmWidth, rect.left + pointArmLen, rect.top + pointArmWidth, paint);
            canvas.drawLine(rect.right, rect.top + pointArmWidth, rect.right - pointArmLen, rect.top + pointArmWidth, paint);
            canvas.rotate(180, rect.centerX(), rect.centerY());
        }
        for (int i = 0; i < 2; i++) {
            canvas.drawLine(rect.left + pointArmWidth, rect.top, rect.left + pointArmWidth, rect.top + pointArmLen, paint);
            canvas.drawLine(rect.left + pointArmWidth, rect.bottom, rect.left + pointArmWidth, rect.bottom - pointArmLen, paint);
            canvas.rotate(180, rect.centerX(), rect.centerY());
        }
        paint.setStrokeWidth(state.getStrokeWidth());
        // 2.画栅格9个
        for (int i = 0; i <= 3; i++) {
            canvas.drawLine(rect.left, rect.top + rect.height() * i / 3, rect.right, rect.top + rect.height() * i / 3, paint);
            canvas.drawLine(rect.left + rect.width() * i / 3, rect.top, rect.left + i * rect.width() / 3, rect.bottom, paint);
        }
        canvas.restore();
    }

}
