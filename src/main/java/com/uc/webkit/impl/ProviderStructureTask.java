/*
 * Runnable that passes the captured ViewStructure to ChromiumWebViewCore.provideStructure when
 * run, so the structure is filled wherever the task executes.
 */
package com.uc.webkit.impl;

import android.view.ViewStructure;

public final class ProviderStructureTask implements Runnable {
    public final ChromiumWebViewCore mProvider;
    public final ViewStructure mStructure;

    public ProviderStructureTask(ChromiumWebViewCore core, ViewStructure structure) {
        this.mProvider = core;
        this.mStructure = structure;
    }

    @Override
    public final void run() {
        this.mProvider.provideStructure(this.mStructure);
    }
}
