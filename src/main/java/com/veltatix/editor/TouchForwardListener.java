/*
 * Re-targets a touch to the operation box by converting its raw screen position into the box's own
 * coordinates.
 */
package com.veltatix.editor;

import android.view.MotionEvent;

import com.veltatix.editor.common.view.OperationBoxTouchLayout;

/**
 * Touch event listener that forwards gestures to the operation box,
 * translated into its coordinates.
 */
class TouchForwardListener implements OperationBoxTouchLayout.TouchEventListener {

    final PictureEditorPage page;

    TouchForwardListener(PictureEditorPage page) {
        this.page = page;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int[] loc = new int[2];
        page.operationBox.getLocationOnScreen(loc);
        // For example, raw (500, 800) with the box at (100, 200) on screen gives (400, 600).
        float x = event.getRawX() - loc[0];
        float y = event.getRawY() - loc[1];
        // The copy keeps the action, times and meta state but carries only a single pointer
        // position.
        MotionEvent translated = MotionEvent.obtain(
                event.getDownTime(), event.getEventTime(), event.getAction(),
                x, y, event.getMetaState());

        return page.operationBox.onTouchEvent(translated);
    }
}
