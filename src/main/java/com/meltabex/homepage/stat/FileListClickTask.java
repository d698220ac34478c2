/*
 * Runnable reporting a click on a file in the home file list, describing the clicked asset item in
 * the event parameters.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.main.asset.AssetItemViewModel;
import com.meltabex.homepage.view.main.asset.AssetListListener;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class FileListClickTask implements Runnable {
    public final AssetListListener listener;
    public final AssetItemViewModel item;

    public FileListClickTask(AssetListListener assetListListener, AssetItemViewModel assetItemViewModel) {
        this.listener = assetListListener;
        this.item = assetItemViewModel;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = ((SKHomeWindowContext) this.listener).getParams();
        params.put("scan_king_tab", "home");
        // file_number is always "1"; the clicked item's own details follow.
        params.put("file_number", "1");
        // Requires item.getItem() to be non-null, or this line throws NullPointerException.
        params.put("file_id", this.item.getItem().getFid());
        // String.valueOf turns the count into text, so 3 sub-files are sent as "3"; file_entry is
        // turned to text the same way.
        params.put("picture_number", String.valueOf(this.item.getItem().getSubFileCnt()));
        params.put("file_entry", String.valueOf(this.item.getItem().getSource()));
        StatDelegate.trackBySpan(StatEvent.create("quark_scan_king", "scan_king_file_list_click", SpmUtils.joinWithDots("visual", "scan_king", "file_list", "click")), params);
    }
}
