/*
 * On dismissal, runs the optional callback first and then posts MSG_READ_MODEL_BUBBLE_DISMISS
 * through the EventDispatcher singleton, with a ReadModelBubbleDismisser wrapping the held bubble
 * as its payload. A null callback only skips the first step; the message is still sent.
 */
package app.readmodel;

import com.alrivik.feature.webwindow.readmodel.bubble.ReadModelBubble;
import com.alrivik.feature.webwindow.view.DismissListener;

import message.EventDispatcher;
import message.MessageIds;

public final class BubbleDismissListener implements DismissListener {
    public final Runnable callback;
    public final ReadModelBubble bubble;

    public BubbleDismissListener(Runnable runnable, ReadModelBubble readModelBubble) {
        this.callback = runnable;
        this.bubble = readModelBubble;
    }

    @Override // com.alrivik.feature.webwindow.view.DismissListener
    public final void onDismiss() {
        int i = ReadModelBubble.sState;
        Runnable runnable = this.callback;
        if (runnable != null) {
            runnable.run();
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_READ_MODEL_BUBBLE_DISMISS, 0, 0, new ReadModelBubbleDismisser(this.bubble));
    }
}
