/*
 * Unpacks one downloaded pack for CMSResourceManager$3. The temp zip, named after the item's
 * checksum in its data dir, is unzipped into that dir and renamed to the final zip path, and the
 * item is added to the shared results. On any failure the error is logged and reported, and both
 * the temp and final zip files are deleted.
 */
package com.uc.sdk.cms.core;

import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;

import cmsutil.FileUtils2;
import cmsutil.ZipUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

class CMSResourceManager$3$1$1 implements Runnable {
    final String resCode;
    final CMSResourceManager$3$1 callback;
    final CMSDataItem item;

    CMSResourceManager$3$1$1(CMSResourceManager$3$1 callback, String resCode, CMSDataItem item) {
        this.callback = callback;
        this.resCode = resCode;
        this.item = item;
    }

    public void run() {
        long currentTimeMillis = System.currentTimeMillis();
        CMSResourceManager$3 task = this.callback.outer;
        CountDownLatch countDownLatch = this.callback.latch;
        CMSDataItem dataItem = this.item;
        String tempZipPath = new File(task.fileCache.getDataDir(this.resCode, dataItem.dataId),
                dataItem.chkSum + "-temp.zip").getAbsolutePath();
        String zipPath = task.fileCache.getZipPath(this.resCode, dataItem);
        String dataDir = task.fileCache.getDataDir(this.resCode, dataItem.dataId);
        try {
            ZipUtils.unzip(tempZipPath, dataDir);
            // The item joins the results only after unzip and rename both run without throwing.
            new File(tempZipPath).renameTo(new File(zipPath));
            this.callback.results.add(dataItem);
            long cost = System.currentTimeMillis() - currentTimeMillis;
            StatReporter.getInstance().reportCost("unzip_pack",
                    cost, dataItem.traceId, currentTimeMillis);
        } catch (Throwable th) {
            Logger.e("unzip imgPack fail", th);
            Map hashMap = new HashMap(8);
            hashMap.put("msg", "path:" + tempZipPath + " cause:" + th.getMessage());
            StatReporter.getInstance().reportError("unzip", hashMap);

            try {
                FileUtils2.delete(new File(tempZipPath));
                FileUtils2.delete(new File(zipPath));
            } catch (Throwable e) {
                Logger.e("unzip fail, delete temp file fail", th);
            }
        } finally {
            // Counting down in finally means each item releases exactly one latch count whether
            // unzip succeeds or fails, so the waiting task is not held for its full timeout.
            countDownLatch.countDown();
        }
    }
}
