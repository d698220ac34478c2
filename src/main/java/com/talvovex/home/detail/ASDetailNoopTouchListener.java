/*
 * A touch listener that never consumes events: it returns false, so touches continue to the view's
 * normal handling.
 */
package com.talvovex.home.detail;

import android.view.MotionEvent;
import android.view.View;

class ASDetailNoopTouchListener implements View.OnTouchListener {

    ASDetailNoopTouchListener() {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
