/*
 * Turns a back click from the simple view controller into a close of the held window, passing the
 * animation flag through to AIStudioSimpleWindow.notifyClose.
 */
package app.view2;

import com.talvovex.AIStudioSimpleWindow;
import com.talvovex.view.AIStudioSimpleViewController;

public final class SimpleWindowHolder implements AIStudioSimpleViewController.OnBackClickListener {
    public final AIStudioSimpleWindow window;

    public SimpleWindowHolder(AIStudioSimpleWindow window) {
        this.window = window;
    }

    @Override
    public void onBackClick(boolean isAnimated) {
        AIStudioSimpleWindow.notifyClose(window, isAnimated);
    }
}
