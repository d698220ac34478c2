/*
 * Auto-hide task that BubbleController2 posts after each show.
 */
package app.bubble;

public final class DismissRunnable implements Runnable {
    public final BubbleController2 controller;

    public DismissRunnable(BubbleController2 bubbleController2) {
        this.controller = bubbleController2;
    }

    @Override
    public final void run() {
        // Action 1 sets this timed hide apart from the action 0 used by show's own hides.
        this.controller.hide(true, 1);
    }
}
