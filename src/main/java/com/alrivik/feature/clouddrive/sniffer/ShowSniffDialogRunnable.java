/*
 * Hides the layer's sniff float bar and passes hideSniffFloatBar a SnifferViewAction for the
 * stored view; a null layer makes the run a no-op.
 */
package com.alrivik.feature.clouddrive.sniffer;

import com.alrivik.feature.webwindow.Contract;
import com.alrivik.feature.webwindow.WebPageLayer;

public final class ShowSniffDialogRunnable implements Runnable {
    public final WebPageLayer layer;
    public final Contract.View view;

    public ShowSniffDialogRunnable(final WebPageLayer layer, final Contract.View view) {
        this.layer = layer;
        this.view = view;
    }

    @Override
    public final void run() {
        if (layer != null) {
            layer.hideSniffFloatBar(new SnifferViewAction(view));
        }
    }
}
