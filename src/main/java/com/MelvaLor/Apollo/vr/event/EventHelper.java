/*
 * Builds synthetic pointer events and finds hovered views, so hover and touch input that does not
 * come from the screen can be fed into an ordinary view tree. The hover and touch builders differ
 * only in the input source they set on the shared event factory.
 */
package com.MelvaLor.Apollo.vr.event;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.MelvaLor.Apollo.annotations.NonNull;
import com.MelvaLor.Apollo.annotations.Nullable;

public final class EventHelper {

    @Nullable
    public static View findHoveredView(@NonNull View viewRef) {
        if (viewRef != null && viewRef.isHovered()) {
            return viewRef;
        }
        if (viewRef instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)viewRef;
            int count = viewGroup.getChildCount();
            View view = null;
            for (int i = 0; i < count; i++) {
                view = findHoveredView(viewGroup.getChildAt(i));
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    public static MotionEvent getHoverEvent(float x, float y, int action) {
        return getMotionEvent(x, y, action, InputDevice.SOURCE_CLASS_POINTER);
    }

    public static MotionEvent getMotionEvent(float x, float y, int action, int source) {
        // Down time and event time are both the current uptime, so each event reads as the start
        // of a new gesture with meta state 0.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        event.setSource(source);
        return event;
    }

    public static MotionEvent getTouchEvent(float x, float y, int action) {
        return getMotionEvent(x, y, action, InputDevice.SOURCE_TOUCHSCREEN);
    }
}
