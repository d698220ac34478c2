/*
 * Created by hide(true, ...) so that BubbleDialog's animated dismiss hands control back to
 * BubbleController2 when it completes.
 */
package app.bubble;

import com.alrivik.ui.bubble.ui.BubbleDialog;

public final class BubbleDismissListener implements BubbleDialog.DismissCallback<Integer> {
    public final BubbleController2 owner;

    public BubbleDismissListener(BubbleController2 bubbleController2) {
        this.owner = bubbleController2;
    }

    /** Hides the dialog view once its fade-out has ended. */
    @Override
    public void dismissed(Integer value) {
        BubbleController2.hideDialog(owner, value);
    }
}
