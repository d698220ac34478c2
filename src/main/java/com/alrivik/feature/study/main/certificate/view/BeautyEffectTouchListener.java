/*
 * Touch handler for BeautyEffectMenuView that wraps a press in onPressStart and onPressEnd calls
 * to the effect-value listener, and locks the seek bar while the finger is down.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.MotionEvent;
import android.view.View;

class BeautyEffectTouchListener implements View.OnTouchListener {
    final BeautyEffectMenuView view;
    boolean pressed;

    BeautyEffectTouchListener(BeautyEffectMenuView view) {
        this.view = view;
        pressed = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        BeautyEffectMenuView thisview = this.view;
        // Without a listener it returns false, so the touch is not consumed and other handlers can
        // take it.
        if (BeautyEffectMenuView.getEffectValueListener(thisview) == null) {
            return false;
        }
        // DOWN and UP are paired by pressed. The seek bar stays disabled until the matching UP,
        // or until a CANCEL ends the gesture.
        if (!pressed && event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            BeautyEffectMenuView.getEffectValueListener(thisview).onPressStart();
            BeautyEffectMenuView.getEffectSeekBar(thisview).setEnabled(false);
        } else if (pressed && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            pressed = false;
            BeautyEffectMenuView.getEffectValueListener(thisview).onPressEnd();
            BeautyEffectMenuView.getEffectSeekBar(thisview).setEnabled(true);
        }
        // While a listener exists every event is consumed, including MOVE and a second DOWN, even
        // though they change nothing here.
        return true;
    }
}
