/*
 * Builds one long image from the cached images of the export data and reports its path. Each
 * non-empty key from getFirstValues is looked up in the CacheManager cacher. A FileCache item
 * gives its file path and a SmartImageCache item gives getPath2. Keys with no such item, or with
 * an empty path, are skipped. ImageCombiner joins the collected paths into one file named from the
 * job's fileNameBase. The callback then gets either that single path or an error.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import com.alrivik.feature.study.main.detector.image.ImageCombiner;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.ArrayList;

public final class CreateLongImageTask implements Runnable {
    public final PaperLocalExportManager.LongJpegExporter val$longImageJob;
    public final ShareExportData val$exportData;
    public final ExportCallback val$callback;

    public CreateLongImageTask(PaperLocalExportManager.LongJpegExporter longJpegExporter, ShareExportData shareExportData, ExportCallback exportCallback) {
        this.val$longImageJob = longJpegExporter;
        this.val$exportData = shareExportData;
        this.val$callback = exportCallback;
    }

    @Override
    public final void run() {
        // getClass() throws NullPointerException if the job is null. This call sits before the
        // try, so that case is not reported through the callback.
        this.val$longImageJob.getClass();
        try {
            // The return value is discarded; because the call is inside the try, any exception it
            // throws is reported as error code 2.
            PaperLocalExportManager.JpegExporter.getExportDirectory();
            ArrayList arrayList = new ArrayList();
            for (String str : this.val$exportData.getFirstValues()) {
                if (!TextUtils.isEmpty(str)) {
                    CacheItem cacheItem = CacheManager.getInstance().getCacher().getItem(str);
                    String str2 = null;
                    if (cacheItem instanceof CacheItem.FileCache) {
                        str2 = ((CacheItem.FileCache) cacheItem).getFilePath();
                    } else if (cacheItem instanceof CacheItem.SmartImageCache) {
                        str2 = ((CacheItem.SmartImageCache) cacheItem).getPath2();
                    }
                    if (!TextUtils.isEmpty(str2)) {
                        arrayList.add(str2);
                    }
                }
            }
            // If no key resolved to a path, an empty list still reaches the combiner.
            String combineImages = ImageCombiner.INSTANCE.combineImages(arrayList, false, 300, 1000, 120, this.val$longImageJob.fileNameBase);
            // A null or empty result from the combiner is reported as code 113, kept apart from
            // code 2, which covers thrown exceptions.
            if (TextUtils.isEmpty(combineImages)) {
                this.val$callback.onError(113, PaperLocalExportManager.describeExportData(this.val$exportData) + "create long image error");
                return;
            }
            // Success passes null export params, unlike CopyImageTask, which sets the no-dialog
            // gallery params.
            this.val$callback.onFilesReady(new String[]{combineImages}, null);
        } catch (Exception unused) {
            this.val$callback.onError(2, PaperLocalExportManager.describeExportData(this.val$exportData) + "create long image error");
        }
    }
}
