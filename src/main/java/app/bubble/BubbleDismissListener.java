package app.bubble;

import com.alrivik.ui.bubble.ui.BubbleDialog;

/**
 * Hide-animation callback that keeps a reference to its controller.
 */
public final class BubbleDismissListener implements BubbleDialog.HideCallback {
    public final BubbleController2 owner;

    public BubbleDismissListener(BubbleController2 bubbleController2) {
        this.owner = bubbleController2;
    }
}
