/*
 * Timeout task that ends an image scan that has not yet reported: it marks the scan done so later
 * results are ignored, posts the items gathered so far as the final progress, and stops the
 * processor.
 */
package com.alrivik.feature.cleaner.thirdapp.scan;

import com.alrivik.feature.cleaner.thirdapp.ThirdAppCacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.cleaner.flutter.ScanEventChannel;

import app.cleaner2.CleanerListUtils;

class ThirdAppImageScanner$2 implements Runnable {

    final ThirdAppImageScanner owner;
    final int scanId;

    ThirdAppImageScanner$2(ThirdAppImageScanner imageScanner, int i) {
        owner = imageScanner;
        scanId = i;
    }

    @Override
    public void run() {
        // If a report is already pending, the callback has already ended the scan and this does
        // nothing.
        if (!owner.isReportPending(owner))
            {
                owner.setScanDone(owner, true);
                owner.setReportPending(owner, true);
                ThirdAppCacheManager.getInstance().setStatus(scanId, 0, 4);
                ScanEventChannel.getInstance().postScanProgress(scanId, 0, owner.getScannedItems(owner).size(), CleanerListUtils.sumSizes(owner.getScannedItems(owner)), owner.isReportPending(owner));
                ThreadManager.execute(new ThirdAppImageScanner$3(owner));
            }
    }
}
