package gesture4;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A simple gesture listener that will detect a double tap and switch the detector's state to
 * double tap scaling.
 */
class DoubleTapForwarder extends GestureDetector.SimpleOnGestureListener {
    final MultiTouchDetector scaleDetector;

    /**
     * Constructor.
     *
     * @param scaleDetector The {@link MultiTouchDetector} that created this {@link DoubleTapForwarder}
     */
    DoubleTapForwarder(MultiTouchDetector scaleDetector) {
        this.scaleDetector = scaleDetector;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Stores the tap position as the anchor and sets state 1, so later moves scale around this
        // point instead of around the pointer centroid.
        scaleDetector.setAnchorX(e.getX());
        scaleDetector.setAnchorY(e.getY());
        scaleDetector.setState(1);
        return true;
    }
}
