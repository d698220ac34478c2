/*
 * A Runnable that sets the stored panel to View.GONE (8) when run, with no follow-up callback.
 */
package com.brarelor.panel;

public final class PanelHideRunnable implements Runnable {
    public final AbsToolPanel panel;

    public PanelHideRunnable(AbsToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        int defaultValue = AbsToolPanel.DEFAULT_VALUE;
        this.panel.setVisibility(8);
    }
}
