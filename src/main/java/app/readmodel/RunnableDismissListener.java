/*
 * Adapts a Runnable to DismissListener: each dismissal runs the callback if one was given and does
 * nothing else, so a null runnable makes onDismiss a no-op.
 */
package app.readmodel;

import com.alrivik.feature.webwindow.readmodel.bubble.ReadModelBubble;
import com.alrivik.feature.webwindow.view.DismissListener;

public final class RunnableDismissListener implements DismissListener {
    public final Runnable callback;

    public RunnableDismissListener(Runnable runnable) {
        this.callback = runnable;
    }

    @Override // com.alrivik.feature.webwindow.view.DismissListener
    public final void onDismiss() {
        int i = ReadModelBubble.sState;
        Runnable runnable = this.callback;
        if (runnable != null) {
            runnable.run();
        }
    }
}
