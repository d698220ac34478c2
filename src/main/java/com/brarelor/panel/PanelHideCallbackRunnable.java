package com.brarelor.panel;

import kotlin.jvm.functions.Function0;

/**
 * Hides a panel and then runs an optional follow-up. Visibility 8 is View.GONE, so the panel stops
 * taking layout space.
 */
public final class PanelHideCallbackRunnable implements Runnable {
    public final Function0 callback;
    public final AbsToolPanel panel;

    public PanelHideCallbackRunnable(AbsToolPanel panel, Function0 callback) {
        this.panel = panel;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int defaultValue = AbsToolPanel.DEFAULT_VALUE;
        // Hiding comes first so the callback runs with the panel already gone.
        this.panel.setVisibility(8);
        Function0 callback = this.callback;
        // A null callback is allowed and leaves only the hide step.
        if (callback != null) {
            callback.invoke();
        }

    }
}
