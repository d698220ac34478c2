/*
 * Burns the current watermark config into every page image on a background thread. It records each
 * rendered file in the export task's result and completes the export future. Pages are handled in
 * list order. Progress is reported through the view model's size event after each page.
 */
package com.alrivik.feature.study.edit.antitheftwm.handler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.camera.asset.SelsaRaRecord;

import com.alrivik.feature.study.edit.antitheftwm.AntiTheftWatermarkPainter;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;

import java.util.List;

public final class WatermarkRenderTask implements Runnable {

    public final WatermarkExportTask task;
    public final WatermarkConfig item;
    /**
     * Must be completed exactly once: with TRUE after every page succeeds, or with the thrown
     * error.
     */
    public final CallbackToFutureAdapter.Completer completer;

    public WatermarkRenderTask(WatermarkExportTask task, WatermarkConfig item, CallbackToFutureAdapter.Completer completer) {
        this.task = task;
        this.item = item;
        this.completer = completer;
    }

    @Override
    public final void run() {
        WatermarkExportTask task = this.task;
        WaterMarkExportHandler handler = task.session;
        // Draws the watermark onto every page and caches the rendered result
        List<SelsaRaRecord> items = WaterMarkExportHandler.getAntiTheftContext(handler).getItems();
        try {
        for (int i = 0; i < items.size(); i++) {
            SelsaRaRecord item2 = items.get(i);
            String name = item2.getName();
            // The decoded bitmap must be mutable, because a Canvas can only draw into a mutable
            // bitmap.
            Bitmap bitmap = ProImageUtils.decodeMutableScaled(name, 2000L);
            AntiTheftWatermarkPainter painter = new AntiTheftWatermarkPainter();
            Canvas canvas = new Canvas(bitmap);
            painter.drawWatermark(this.item, canvas);
            CacheItem.SmartImageCache imageCache = CacheItem.fromBitmap(bitmap, true);
            String path = imageCache.getPath2();
            // Overwrites the page's path so that getUploadRecord later uses the rendered file as
            // the result path.
            item2.setPath(path);
            // pairs and pageInfos are appended in step, one entry per page, and are not cleared
            // here.
            task.result.pairs.add(new Pair(imageCache.getKey(), null));
            ShareExportData.ExportFileInfo fileInfo = new ShareExportData.ExportFileInfo();
            fileInfo.url = name;
            fileInfo.filePath = path;
            task.result.pageInfos.add(fileInfo);
            // Emits the 0-based index of the page just finished, so three pages emit 0, 1, 2.
            WaterMarkExportHandler.getAntiTheftViewModel(handler).getSizeEvent().emit(i);
        }
        } catch (Throwable t) {
            this.completer.setException(t);
            return;
        }
        // Completion happens only after the loop; an exception inside the loop fails the future
        // instead.
        this.completer.set(Boolean.TRUE);
    }
}
