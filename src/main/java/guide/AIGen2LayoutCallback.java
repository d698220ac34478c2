package guide;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the intelligent-resolution tip's guide image: takes every touch, so touches on
 * the image do not reach the player below (as the Java tip view's anonymous listener does).
 */
public final class AIGen2LayoutCallback implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
