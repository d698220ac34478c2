/*
 * Observer that forwards each window-exit event to the host's exit handler with isSystemCall
 * false, so an open quarkman panel closes before the window does.
 */
package com.alrivik.feature.quarkai;

import androidx.lifecycle.Observer;

public final class WindowExitObserver implements Observer {
    public final QuarkAiHomeWindow2 owner;

    public WindowExitObserver(QuarkAiHomeWindow2 quarkAiHomeWindow) {
        this.owner = quarkAiHomeWindow;
    }

    @Override
    public final void onChanged(Object output) {
        this.owner.onWindowExitEvent(false);
    }
}
