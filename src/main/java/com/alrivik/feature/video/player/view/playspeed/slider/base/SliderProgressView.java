/*
 * Track widget that forwards every touch to the owning slider's handleTouch. The listener is cast
 * to ArrowTipsSliderView, so it must be one. With a null listener, the event falls through to
 * normal FrameLayout handling.
 */
package com.alrivik.feature.video.player.view.playspeed.slider.base;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

public abstract class SliderProgressView extends AbstractSliderWidget {

    private SliderTouchListener listener;

    public SliderProgressView(@NonNull Context context, SliderTouchListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            // touch handling is delegated to the owning slider view
            ((ArrowTipsSliderView) listener).handleTouch(event);
            // Returning true claims the gesture, so the move and up events keep arriving here.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Has no methods; it only marks ArrowTipsSliderView as an acceptable owner for the track.
     */
    public interface SliderTouchListener {
    }
}
