/*
 * Runnable that reports the all-files click event, sending the window context's parameters
 * unchanged through trackBySpan.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.main.asset.AssetListListener;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class AllFilesClickTask implements Runnable {
    public final AssetListListener listener;

    public AllFilesClickTask(AssetListListener assetListListener) {
        this.listener = assetListListener;
    }

    @Override
    public final void run() {
        // The cast requires the listener to be an SKHomeWindowContext; any other AssetListListener
        // throws ClassCastException when run.
        StatDelegate.trackBySpan(StatEvent.create("quark_scan_king", "scan_king_all_files_click", SpmUtils.joinWithDots("visual", "scan_king", "all_files", "click")), ((SKHomeWindowContext) this.listener).getParams());
    }
}
