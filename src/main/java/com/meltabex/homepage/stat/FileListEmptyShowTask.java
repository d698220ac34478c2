/*
 * Runnable reporting that the empty file list view was shown, using trackWithMap with the window
 * context's parameters as they are.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.main.asset.AssetListListener;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class FileListEmptyShowTask implements Runnable {
    public final AssetListListener listener;

    public FileListEmptyShowTask(AssetListListener assetListListener) {
        this.listener = assetListListener;
    }

    @Override
    public final void run() {
        // Throws ClassCastException if the listener is not an SKHomeWindowContext.
        StatDelegate.trackWithMap(StatEvent.create("quark_scan_king", "filelist_empty_show", SpmUtils.joinWithDots("visual", "scan_king", "filelist_nothing", "show")), ((SKHomeWindowContext) this.listener).getParams());
    }
}
