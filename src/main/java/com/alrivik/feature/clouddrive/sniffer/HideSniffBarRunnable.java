/*
 * Runnable that hides the page layer's sniff float bar when run, passing null to
 * hideSniffFloatBar.
 */
package com.alrivik.feature.clouddrive.sniffer;

import com.alrivik.feature.webwindow.WebPageLayer;

public final class HideSniffBarRunnable implements Runnable {
    public final WebPageLayer layer;

    public HideSniffBarRunnable(final WebPageLayer layer) {
        this.layer = layer;
    }

    @Override
    public final void run() {
        this.layer.hideSniffFloatBar(null);
    }
}
