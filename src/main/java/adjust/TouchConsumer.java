package adjust;

import android.view.MotionEvent;
import android.view.View;

/** Consumes every touch event on the edit layout */
public final class TouchConsumer implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // This value is unused. Returning true consumes every touch so it never reaches the views
        // below.
        int mode = AdjustMenuFragment.defaultMode;
        return true;
    }
}
