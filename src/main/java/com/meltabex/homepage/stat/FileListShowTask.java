/*
 * Runnable reporting that the home file list was shown, adding the home tab and a fixed file count
 * of "1" to the window context's parameters.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.main.asset.AssetListListener;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class FileListShowTask implements Runnable {
    public final AssetListListener listener;

    public FileListShowTask(AssetListListener assetListListener) {
        this.listener = assetListListener;
    }

    @Override
    public final void run() {
        // Needs the listener to be an SKHomeWindowContext; the two fields below are written into
        // the map getParams returns.
        HashMap<String, String> params = ((SKHomeWindowContext) this.listener).getParams();
        params.put("scan_king_tab", "home");
        params.put("file_number", "1");
        StatDelegate.trackWithMap(StatEvent.create("quark_scan_king", "scan_king_filelist_show", SpmUtils.joinWithDots("visual", "scan_king", "filelist", "show")), params);
    }
}
