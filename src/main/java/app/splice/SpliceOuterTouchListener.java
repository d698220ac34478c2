/*
 * Routes touches on the outer view to the fragment's onOuterTouch. A true result leaves the event
 * to the view itself, while false consumes it here.
 */
package app.splice;

import android.view.MotionEvent;
import android.view.View;

import com.veltatix.editor.splice.SpliceFunctionFragment;

public final class SpliceOuterTouchListener implements View.OnTouchListener {
    public final SpliceFunctionFragment fragment;

    public SpliceOuterTouchListener(SpliceFunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return !fragment.onOuterTouch(event);
    }
}
