/*
 * Touch handler for the hint view. Action 0 shades it gray; actions 1 and 3 clear the shade and
 * close the overlay through hide and scheduleRemoval. Every event is consumed by returning true,
 * so the view's own click handling never runs.
 */
package com.alrivik.feature.answer.graffiti.input;

import android.view.MotionEvent;
import android.view.View;

class InputTouchListener implements View.OnTouchListener {
    final GraffitiInputManager manager;

    InputTouchListener(GraffitiInputManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            default:
                break;
            case 0:
                GraffitiInputManager.getHintView(this.manager).setBackgroundColor(0xFFCCCCCC);
                break;
            case 1:
            case 3:
                GraffitiInputManager.getHintView(this.manager).setBackgroundColor(0x0);
                this.manager.hide();
                GraffitiInputManager.scheduleRemoval(this.manager);
                break;
        }
        return true;
    }
}
