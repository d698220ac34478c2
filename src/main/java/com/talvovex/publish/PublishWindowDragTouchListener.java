/*
 * Forwards each touch to the window's title touch handler and returns false, so the view's own
 * touch handling still runs afterwards.
 */
package com.talvovex.publish;

import android.view.MotionEvent;
import android.view.View;

public final class PublishWindowDragTouchListener implements View.OnTouchListener {
    public final AIStudioPublishWindow window;

    public PublishWindowDragTouchListener(AIStudioPublishWindow window) {
        this.window = window;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        AIStudioPublishWindow.onTitleTouch(this.window, view, event);
        return false;
    }
}
