package com.alrivik.feature.study.main.drag;

import android.graphics.Bitmap;

import androidx.lifecycle.Observer;

import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import qrcode.jsapi.ImageDecoder2;
import qrcode.jsapi.QrDetectorManager;

/**
 * Album pick of the drag-scan tab: a valid file delivered on the thumbnail event is decoded off the
 * main thread and searched for a QR code, whose text goes to DragScanTabManager.scanPhotoCode (as
 * the textbook tab's StudyTabObserver / BitmapLoadTask do for its picks).
 */
public final class AIGen2LayoutCallback implements Observer<CacheItem.FileCache> {
    public final DragScanTabManager manager;

    public AIGen2LayoutCallback(DragScanTabManager manager) {
        this.manager = manager;
    }

    @Override
    public void onChanged(CacheItem.FileCache source) {
        if (source == null || !source.isValid()) {
            return;
        }
        // Taken before scheduling so the logged duration includes decoding and detection.
        long startTime = System.nanoTime();
        ThreadManager.execute(() -> {
            Bitmap bitmap = ImageDecoder2.decodeBitmap(source.getFilePath(), false);
            if (bitmap != null) {
                QrDetectorManager.detectQrCode(bitmap, true,
                        code -> DragScanTabManager.scanPhotoCode(manager, startTime, source, code));
            }
        });
    }
}
