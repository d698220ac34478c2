package com.veltatix.editor;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that consumes all touch events.
 */
class TouchBlockingListener implements View.OnTouchListener {

    /**
     * The page argument is not kept.
     */
    TouchBlockingListener(PictureEditorPage page) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true claims every gesture, so views underneath never receive touches.
        return true; // Consume the event — do not propagate
    }
}
