/*
 * Implements the Scroller API by forwarding each call to a platform OverScroller created from the
 * supplied context. The scroller field is protected so subclasses can reach further OverScroller
 * methods directly.
 */
package scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

/**
 * Implementation of the {@link Scroller} API that uses the {@link android.widget.OverScroller}
 * bundled in the platform SDK.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class LegacyScroller extends Scroller {

    // Allow overriding by subclasses.
    protected final OverScroller scroller;

    /**
     * The OverScroller is created once here and used for the object's whole lifetime.
     */
    public LegacyScroller(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public void fling(
            int startX,
            int startY,
            int velocityX,
            int velocityY,
            int minX,
            int maxX,
            int minY,
            int maxY,
            int overX,
            int overY) {

        // Arguments are passed through unchanged. overX and overY are the overscroll distances the
        // platform allows beyond the min and max bounds.
        scroller.fling(
                startX,
                startY,
                velocityX,
                velocityY,
                minX,
                maxX,
                minY,
                maxY,
                overX,
                overY
        );
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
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
}
