/*
 * Overlay view that can claim touches: it states which events it accepts and its priority, then
 * handles those events.
 */
package com.alrivik.feature.study.imageocr.view;

import android.view.MotionEvent;
import android.view.View;

public interface TouchTarget {

    View getView();

    boolean acceptsTouch(MotionEvent event);

    int getPriority();

    boolean onTouchEvent(MotionEvent event);
}
