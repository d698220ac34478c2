/*
 * Wraps a FlingHelper as a FlingTarget so FlingAnimator can run it each frame.
 */
package app.fling;

import com.alrivik.brivanix.view.FlingHelper;

public final class FlingHolder implements FlingTarget {
    public final FlingHelper flingHelper;

    public FlingHolder(FlingHelper flingHelper) {
        this.flingHelper = flingHelper;
    }
}
