/*
 * Turns touches on the contrast control into press and release callbacks on the layout's operation
 * listener, using the layout's sliding flag to ignore a second ACTION_DOWN before release.
 */
package com.veltatix.editor.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * on contrast touched
 */
class ContrastTouchListener implements View.OnTouchListener {
    final OperationLayout layout;

    ContrastTouchListener(OperationLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            //click
            if (action == MotionEvent.ACTION_UP) {
                layout.reportActionClick("contrast");
            }

            if (layout.operationListener != null) {
                layout.operationListener.onContrastRelease();
            }
            // Cleared on both up and cancel so the next ACTION_DOWN is accepted; only ACTION_UP is
            // reported as a click.
            layout.sliding = false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // start press
            if (layout.sliding) {
                // The event is still consumed, so no other handler sees the repeated press.
                return true;
            }
            layout.sliding = true;
            if (layout.operationListener != null) {
                layout.operationListener.onContrastPress();
            }
        }
        return true;
    }
}
