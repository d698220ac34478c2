/*
 * Scroller that multiplies every startScroll duration by a settable factor, which defaults to 1.
 */
package scroller2;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {

    /**
     * Read at each startScroll call, so a new value applies only to scrolls started afterwards.
     */
    private double scale = 1f;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated by the int cast: scale 0.5 turns 250 into 125, and scale 0.333
        // turns 100 into 33.
        super.startScroll(startX, startY, dx, dy, (int) (scale * duration));
    }
}
