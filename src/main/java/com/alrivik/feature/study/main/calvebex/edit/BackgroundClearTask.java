/*
 * Runnable that sets the owning window's layer view background to color 0, fully transparent,
 * replacing the white that initLayerView gives it.
 */
package com.alrivik.feature.study.main.calvebex.edit;

public final class BackgroundClearTask implements Runnable {
    public final CalveBexEditWindowCallback owner;

    public BackgroundClearTask(CalveBexEditWindowCallback calveBexEditWindowCallback) {
        this.owner = calveBexEditWindowCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CalveBexEditWindow.getLayerView(this.owner.window).setBackgroundColor(0);
    }
}
