/*
 * Forwards each touch on a view to TranslatePanelView.handleTouch for the panel given at
 * construction, then returns false, so the event is never consumed here.
 */
package com.alrivik.feature.study.edit.view.translate;

import android.view.MotionEvent;
import android.view.View;

public final class TranslatePanelTouchListener implements View.OnTouchListener {
    public final TranslatePanelView panel;

    public TranslatePanelTouchListener(TranslatePanelView panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        TranslatePanelView.handleTouch(panel, v, motionEvent);
        return false;
    }
}
