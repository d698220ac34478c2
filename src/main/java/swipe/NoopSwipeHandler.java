/*
 * Takes part in no gesture: it never intercepts or starts a drag, reports velocity 0, and its
 * drawing, dragging, progress and settle methods do nothing.
 */
package swipe;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Scroller;

import com.alrivik.ui.base.environment.windowmanager.WindowSwipeHelper;

public class NoopSwipeHandler extends SwipeState {

    @Override
    public boolean shouldIntercept(WindowSwipeHelper helper, float f, float f2) {
        return false;
    }

    /**
     * Returning false makes findTouchTarget reject any view it checks with bounds.
     */
    @Override
    protected boolean checkEdge(View view) {
        return false;
    }

    @Override
    public int getVelocity() {
        return 0;
    }

    @Override
    public void drawShadow(Canvas canvas, View view, Drawable drawable, float progress) {
    }

    @Override
    public boolean canStartDrag(float x, float y) {
        return false;
    }

    @Override
    public void onDrag(float value, float value2) {

    }

    @Override
    public void updateProgress(int scrollX, int scrollY) {

    }

    @Override
    public void animateSettle(boolean isExit, Scroller scroller) {

    }
}
