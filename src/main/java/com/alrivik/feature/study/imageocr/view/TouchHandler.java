/*
 * Handles a motion event and reports whether it consumed it.
 */
package com.alrivik.feature.study.imageocr.view;

import android.view.MotionEvent;

public interface TouchHandler {

	boolean onTouchEvent(MotionEvent event);
}
