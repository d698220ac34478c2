package com.alrivik.feature.study.main.certificate.view;

import android.view.MotionEvent;
import android.view.View;

class FilterEffectTouchListener implements View.OnTouchListener {
    final FilterEffectMenuView view;
    boolean pressed;

    FilterEffectTouchListener(FilterEffectMenuView view) {
        this.view = view;
        pressed = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        FilterEffectMenuView thisview = this.view;
        if (FilterEffectMenuView.getEffectValueListener(thisview) == null) {
            return false;
        }
        // pressed pairs each DOWN with a single UP or CANCEL. The seek bar is disabled while pressed. A
        // CANCEL resets pressed and re-enables the seek bar just like an UP.
        if (!pressed && event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            FilterEffectMenuView.getEffectValueListener(thisview).onTouchStart();
            FilterEffectMenuView.getSeekBar(thisview).setEnabled(false);
        } else if (pressed && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            pressed = false;
            FilterEffectMenuView.getEffectValueListener(thisview).onTouchEnd();
            FilterEffectMenuView.getSeekBar(thisview).setEnabled(true);
        }
        // Consumes every event while a listener is set. With no listener it returns false and the
        // touch passes through.
        return true;
    }
}
