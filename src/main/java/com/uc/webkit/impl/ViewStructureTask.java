/*
 * Runnable that forwards the ViewStructure and int captured at construction to the core's
 * onProvideStructure when run, structure first; it keeps both references after running.
 */
package com.uc.webkit.impl;

import android.view.ViewStructure;

public final class ViewStructureTask implements Runnable {
    public final ChromiumWebViewCore target;
    public final ViewStructure viewStructure;
    public final int realX;

    public ViewStructureTask(ChromiumWebViewCore chromiumWebViewCore, ViewStructure viewStructure, int i) {
        this.target = chromiumWebViewCore;
        this.viewStructure = viewStructure;
        this.realX = i;
    }

    @Override
    public final void run() {
        this.target.onProvideStructure(this.viewStructure, this.realX);
    }
}
