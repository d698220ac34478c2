/*
 * Turns classification results from the media scan into cached groups and progress events for its
 * owning ThirdAppImageScanner and scan id. A failed or finished result marks the report pending
 * and stops the processor on a worker thread. Each report rebuilds the scanned list from the size
 * and age candidates plus the grouped items whose paths the owner registered, and feeds a preview
 * of the first items.
 */
package com.alrivik.feature.cleaner.thirdapp.scan;

import app.mediafile.MediaItem;

import com.alrivik.feature.cleaner.thirdapp.ThirdAppCacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cleaner.flutter.ScanEventChannel;

import media.scan.MediaScanProcessor;

import app.cleaner2.CleanerListUtils;

class ScanResultCallback implements MediaScanProcessor.ScanCallback {

    final ThirdAppImageScanner owner;
    final int scanId;

    ScanResultCallback(ThirdAppImageScanner imageScanner, int i) {
        owner = imageScanner;
        scanId = i;
    }

    @Override
    public void onResult(MediaScanProcessor.ScanResult2 result) {
        ThirdAppImageScanner scanner = owner;
        // Once the timeout task has finished the scan, late results must not overwrite its final
        // report.
        if (scanner.isScanDone(scanner)) {
            return;
        }
        if (result.isFailed()) {
            // A failure still reports what was found so far before the processor is stopped.
            owner.setReportPending(owner, true);
            ThirdAppCacheManager.getInstance().setStatus(scanId, 0, 4);
            ScanEventChannel.getInstance().postScanProgress(scanId, 0, owner.getScannedItems(owner).size(),
                    CleanerListUtils.sumSizes(owner.getScannedItems(owner)), owner.isReportPending(owner));
            ThreadManager.execute(new ThirdAppImageScanner$3(owner));
            return;
        }

        boolean reportNow = true;
        if (result.isFinished()) {
            owner.setReportPending(owner, true);
            ThreadManager.execute(new ThirdAppImageScanner$3(owner));
        } else if ((System.currentTimeMillis() - 0L) <= 2000L) {
            reportNow = false;
        }

        if (reportNow) {
            // The list is rebuilt from scratch on each report, so groups from an earlier partial
            // result are not counted twice.
            owner.getScannedItems(owner).clear();
            owner.getScannedItems(owner).addAll(owner.getCandidateItems(owner));
            List<MediaScanProcessor.GroupResult> groups = result.getClassGroups();
            if (groups != null && groups.size() > 0) {
                List<MediaItem> firstItems = new ArrayList<>();

                for (MediaScanProcessor.GroupResult groupResult : groups) {
                    List<String> groupItems = groupResult.getGroupItems();
                    int classType = groupResult.getClassType();
                     if (groupItems != null && groupItems.size() > 0) {
                         Map<String, MediaItem> groupMap = new HashMap<>();
                         for (String path : groupItems) {
                             // Paths are resolved through the map filled by addScanFiles; a path
                             // the processor returns that was never registered is dropped.
                             MediaItem item = (MediaItem) owner.getItemsByPath(owner).get(path);
                             if (item != null) {
                                 groupMap.put(item.baseFile.path, item);
                             }
                         }

                         if (groupMap.size() > 0) {
                             int i = groupMap.size();

                             ThirdAppCacheManager.getInstance().putItemMap(groupMap, scanId, 0, classType);
                             // The preview grows across groups until it holds four items: groups
                             // of 2 and then 3 from a count of 0 post 2, then the first four of 5,
                             // setting the count to 5 so later groups post nothing.
                             if (owner.getResultCount(owner) < 4) {
                                 firstItems.addAll(groupMap.values());
                                 ScanEventChannel.getInstance().postFirstGroup(scanId, 0, CleanerListUtils.firstFour(firstItems));
                                 owner.setResultCount(owner, firstItems.size());
                             }
                             owner.getScannedItems(owner).addAll(groupMap.values());
                         }
                     }

                }
                ThirdAppCacheManager.getInstance().setStatus(scanId, 0, 4);
                ScanEventChannel.getInstance().postScanProgress(scanId, 0, owner.getScannedItems(owner).size(),
                        CleanerListUtils.sumSizes(owner.getScannedItems(owner)), owner.isReportPending(owner));
                return;
            }

            // With no groups, a report goes out only once reportPending is set, and it carries a
            // count and size of zero.
            if (owner.isReportPending(owner)) {
                ThirdAppCacheManager.getInstance().setStatus(scanId, 0, 4);
                ScanEventChannel.getInstance().postScanProgress(scanId, 0, 0, 0L, owner.isReportPending(owner));
            }
        }
    }

    @Override
    public void onError(int i) {
    }
}
