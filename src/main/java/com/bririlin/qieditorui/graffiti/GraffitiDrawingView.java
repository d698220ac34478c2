/*
 * Turns single-finger touch moves into stroke callbacks for a DrawListener. A stroke starts only
 * once a move travels EMPTY_DIST from the last recorded point. It continues as segments between
 * recorded points and ends on up or cancel, and a tap without such movement produces no callbacks.
 * The listener must be set before touches arrive.
 */
package com.bririlin.qieditorui.graffiti;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.editor3.LayerInfo;

public class GraffitiDrawingView extends FrameLayout implements LayerInfo {

    private boolean isDrawing;
    private DrawListener listener;
    // Minimum movement before a new path segment is recorded
    private static final float EMPTY_DIST = 4;
    /**
     * Negative infinity marks that no point has been recorded yet in this gesture.
     */
    private float lastX = Float.NEGATIVE_INFINITY, lastY = Float.NEGATIVE_INFINITY;

    public GraffitiDrawingView(Context context) {
        super(context);
        // Clears the ViewGroup default that skips drawing, so the invalidate calls below lead to
        // draw passes.
        setWillNotDraw(false);
    }

    @Override
    public boolean canIntercept() {
        return true;
    }

    @Override
    public View getDrawView() {
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cX = event.getX();
        float cY = event.getY();
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            // A second finger is not consumed and adds nothing to the stroke.
            case MotionEvent.ACTION_POINTER_DOWN:
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isDrawing) {
                    lastY = Float.NEGATIVE_INFINITY;
                    lastX = Float.NEGATIVE_INFINITY;
                    isDrawing = false;
                    listener.onUpPoint(cX, cY);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // do nothing
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move only records a point; the threshold applies from the second move
                // on.
                if (lastX != Float.NEGATIVE_INFINITY && lastY != Float.NEGATIVE_INFINITY) {
                    float dx = Math.abs(cX - lastX);
                    float dy = Math.abs(cY - lastY);
                    // Either axis reaching 4 px counts: from (10,10), a move to (12,11) is skipped
                    // and one to (15,11) triggers a callback. The start is reported at the current
                    // point, not at the first touch.
                    if (dx >= EMPTY_DIST || dy >= EMPTY_DIST) {
                        if (!isDrawing) {
                            listener.onStartDraw(cX, cY);
                            isDrawing = true;
                        } else {
                            listener.onDrawMove(lastX, lastY, cX, cY);
                        }
                    } else {
                        // Small moves return without updating lastX and lastY, so distance keeps
                        // accumulating from the last recorded point.
                        invalidate();
                        return true;
                    }
                }
                lastX = cX;
                lastY = cY;
                break;
            default:
                // do nothing
                break;
        }
        invalidate();
        return true;
    }

    public void setListener(DrawListener listener) {
        this.listener = listener;
    }

    public interface DrawListener {
        void onStartDraw(float x, float y);

        void onDrawMove(float fromX, float fromY, float toX, float toY);

        void onUpPoint(float x, float y);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDismiss() {

    }

    public DrawListener getListener() {
        return listener;
    }
}
