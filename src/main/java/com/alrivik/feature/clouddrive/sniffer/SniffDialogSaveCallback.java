/*
 * Applies save-progress updates from the save poller to the items shown in a sniff dialog. Each
 * update walks the dialog's tabs and each tab's section items until it finds the first item whose
 * url equals the task key. It rewrites that item's progress, status, flags and play info, then
 * refreshes only that tab's adapter. An update whose key matches no item changes nothing.
 */
package com.alrivik.feature.clouddrive.sniffer;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alrivik.feature.clouddrive.saveto.SaveToPoller;

import cloud.prisavia.PlayInfo2;
import cloud.prisavia.SaveTaskInfo;

public final class SniffDialogSaveCallback implements SaveToPoller.ProgressListener {

    public final SniffDialog dialog;

    public SniffDialogSaveCallback(SniffDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onProgress(String taskKey, String str2, int progress, int status, boolean z, boolean z2) {
        // The search is linear over every tab and item, and a tab whose result is still null is
        // skipped.
        Iterator it = this.dialog.tabs.iterator();
        while (it.hasNext()) {
            SniffDialog.SniffTab tab = (SniffDialog.SniffTab) it.next();
            SnifferSection result = tab.getResult();
            if (result != null) {
                // The copy-on-write list's iterator walks a snapshot, so items added or removed
                // during the walk are not visited and cause no ConcurrentModificationException.
                Iterator it2 = ((CopyOnWriteArrayList) result.items).iterator();
                while (it2.hasNext()) {
                    SnifferItem item = (SnifferItem) it2.next();
                    if (item.url.equals(taskKey)) {
                        item.isHidden = true;
                        item.sniffCount = progress;
                        item.lastUpdateTime = System.currentTimeMillis();
                        SaveTaskInfo taskInfo = SaveToPoller.getInstance().getTask(item.url);
                        PlayInfo2 performance = null;
                        if (taskInfo != null) {
                            performance = taskInfo.playInfo;
                        }
                        // Available play info from the poller's task wins: it is stored and the
                        // item is marked not playable whatever the status. Otherwise status 0 or 1
                        // sets playable, 2 to 4 clears it, and any other status, e.g. 5, keeps the
                        // previous flag.
                        if (performance != null && performance.isAvailable()) {
                            item.downloadTask = taskInfo.playInfo;
                            item.isPlayable = false;
                        } else if (status == 1 || status == 0) {
                            item.isPlayable = true;
                        } else if (status == 3 || status == 2 || status == 4) {
                            item.isPlayable = false;
                        }
                        item.sniffHeight = status;
                        item.isSniffed = z2;
                        // Returning here ends the search, so a second item with the same url, in
                        // this tab or a later one, is left untouched.
                        tab.getAdapter().notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }
}
