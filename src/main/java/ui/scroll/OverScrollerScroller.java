/*
 * Adapts android.widget.OverScroller to the ScrollerBase API. The constructor creates one
 * OverScroller, and each overridden method forwards its arguments directly to it. Subclasses reach
 * the same instance through the protected scroller field. Call order follows OverScroller: start a
 * fling, then read the current position until isFinished is true, or stop it early with
 * forceFinished.
 */
package ui.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class OverScrollerScroller extends ScrollerBase {

    /**
     * Created once in the constructor and never replaced, so every call acts on the same scroll
     * state.
     */
    protected final OverScroller scroller;


    public OverScrollerScroller(Context context) {

        scroller = new OverScroller(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {

        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public int getCurrX() {

        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {

        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {

        return scroller.isFinished();
    }

    @Override
    public void forceFinished(boolean finished) {

        scroller.forceFinished(finished);
    }
}
