/*
 * When run, opens the keyboard panel of the owner window's panel layer at the stored height,
 * passing true as the third argument, unless that layer is already latched open.
 */
package com.talvovex.wellevex;

public final class WindowShowRunnable implements Runnable {
    public final WelleVexPanelWindow owner;
    public final int height;

    public WindowShowRunnable(WelleVexPanelWindow owner, int i) {
        this.owner = owner;
        this.height = i;
    }

    @Override
    public final void run() {
        final WelleVexPanelWindow welleVexPanelWindow = this.owner;
        if (!WelleVexPanelWindow.getPanelLayerOf(welleVexPanelWindow).isLatchedOpen()) {
            WelleVexPanelWindow.getPanelLayerOf(welleVexPanelWindow).setKeyboardPanelOpen(true, this.height,true);
        }
    }
}
