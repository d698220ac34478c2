/*
 * Runnable reporting a click on the empty-state view of the file list, passing the window
 * context's parameters through trackBySpan.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.main.asset.AssetListListener;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class FileListEmptyClickTask implements Runnable {
    public final AssetListListener listener;

    public FileListEmptyClickTask(AssetListListener assetListListener) {
        this.listener = assetListListener;
    }

    @Override
    public final void run() {
        // The listener must be an SKHomeWindowContext; the parameters are sent with no fields
        // added.
        StatDelegate.trackBySpan(StatEvent.create("quark_scan_king", "filelist_empty_click", SpmUtils.joinWithDots("visual", "scan_king", "filelist_nothing", "click")), ((SKHomeWindowContext) this.listener).getParams());
    }
}
