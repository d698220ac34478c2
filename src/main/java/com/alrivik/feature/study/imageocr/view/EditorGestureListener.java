/*
 * Turns gesture callbacks into messages on the owning EditorTouchHandler's Handler. An accepted
 * single tap posts message 3 at once and message 0 after the double-tap timeout. A double tap
 * removes the pending message 0 and posts message 2. The listener reads and writes the handler's
 * last-tap time so that taps closer than 300 ms apart are dropped.
 */
package com.alrivik.feature.study.imageocr.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

class EditorGestureListener extends GestureDetector.SimpleOnGestureListener {
    final EditorTouchHandler view;

    EditorGestureListener(EditorTouchHandler view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        long timestamp = System.currentTimeMillis();
        // For example, with the last accepted tap at 1000 and this one at 1250, 250 < 300, so
        // nothing is posted and lastTapTime stays at 1000.
        if (timestamp - view.getLastTapTime() < 300) {
            return false;
        }
        view.setLastTapTime(timestamp);
        // Message 3 runs right away. The confirmed-tap message 0 waits for the double-tap timeout
        // so a double tap can cancel it.
        view.handler.sendEmptyMessage(3);
        view.handler.sendEmptyMessageDelayed(0, ViewConfiguration.getDoubleTapTimeout());
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Removing message 0 first means a double tap leads to the menu message instead of also
        // running the confirmed-tap handling.
        view.handler.removeMessages(0);
        view.handler.sendEmptyMessage(2);
        return super.onDoubleTap(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return super.onSingleTapConfirmed(e);
    }
}
