package com.alrivik.feature.video.web;

import android.view.MotionEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every touch event a video container receives to the registered touch listeners, in registration
 * order. A listener registered twice gets each event once.
 */
public class VideoContainerTouchListener {

    private final CopyOnWriteArrayList<IVideoContainer.TouchListener> listeners = new CopyOnWriteArrayList<>();

    public void addTouchListener(IVideoContainer.TouchListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeTouchListener(IVideoContainer.TouchListener listener) {
        listeners.remove(listener);
    }

    public void handleTouchEvent(MotionEvent event) {
        if (event == null) {
            return;
        }
        for (IVideoContainer.TouchListener listener : listeners) {
            listener.dispatchTouch(event);
        }
    }
}
