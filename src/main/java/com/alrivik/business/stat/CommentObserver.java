package com.alrivik.business.stat;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/** Reports the window switched to on a worker thread (PageStatTracker's async window-switch report). */
public final class CommentObserver implements Runnable {
    public final PageStatTracker tracker;
    public final AbsWindow window;
    public final boolean hasAnimation;

    public CommentObserver(PageStatTracker tracker, AbsWindow window, boolean hasAnimation) {
        this.tracker = tracker;
        this.window = window;
        this.hasAnimation = hasAnimation;
    }

    @Override
    public final void run() {
        tracker.reportWindowPage(window, true, hasAnimation);
    }
}
