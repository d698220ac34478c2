/*
 * Deferred task that sizes the window's panel layer to a given keyboard height, with the
 * animate-ahead flag, unless the layer is already opening.
 */
package com.talvovex.wellevex2;

public final class ShowPanelRunnable implements Runnable {
    public final WelleVex2PanelWindow window;
    public final int height;

    public ShowPanelRunnable(WelleVex2PanelWindow window, int height) {
        this.window = window;
        this.height = height;
    }

    @Override
    public final void run() {
        // The check runs when the task runs, not when it is posted.
        if (!WelleVex2PanelWindow.getPanelLayer(this.window).isOpening()) {
            WelleVex2PanelWindow.getPanelLayer(this.window).updateKeyboardHeight(true, this.height, true);
        }
    }
}
