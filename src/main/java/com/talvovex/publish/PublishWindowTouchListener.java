/*
 * Forwards each touch to the window's content touch handler and returns false, so the view's own
 * touch handling still runs afterwards.
 */
package com.talvovex.publish;

import android.view.MotionEvent;
import android.view.View;

public final class PublishWindowTouchListener implements View.OnTouchListener {
    public final AIStudioPublishWindow window;

    public PublishWindowTouchListener(AIStudioPublishWindow window) {
        this.window = window;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        AIStudioPublishWindow.onContentTouch(this.window, view, event);
        return false;
    }
}
