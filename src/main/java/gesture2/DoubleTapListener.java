/*
 * Receives double taps from the zoom detector's GestureDetector, which reports them on the second
 * tap's down. It stores that point as the anchor and sets state to 1, so the zoom that follows is
 * anchored there.
 */
package gesture2;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener
{
    //这个是MultiTouchDetector里的doubleTapDetector的handler
    final MultiTouchDetector owner;
    DoubleTapListener(MultiTouchDetector detector)
    {
        owner = detector;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev)
    {
        //双击，将此点置为状态机 anchor
        owner.anchorX = ev.getX();
        owner.anchorY = ev.getY();
        owner.state = 1;
        return true;
    }
}
