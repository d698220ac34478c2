/*
 * Hides the video sniffer bar for the given web view when onDone fires, through
 * VideoSnifferBarManager's shared instance.
 */
package com.alrivik.feature.clouddrive.sniffer;

import com.alrivik.feature.webwindow.Contract;

public final class SnifferViewAction implements SnifferCallback {
    public final Contract.View view;

    public SnifferViewAction(Contract.View view) {
        this.view = view;
    }

    @Override // com.alrivik.feature.clouddrive.sniffer.SnifferCallback
    public final void onDone() {
        VideoSnifferBarManager.getInstance().setBarVisibility(view, false);
    }
}
