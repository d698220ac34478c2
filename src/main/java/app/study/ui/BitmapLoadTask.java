package app.study.ui;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.studyassistant.StudyAssistantTabManager;
import com.alrivik.brivanix.cache.CacheItem;

import qrcode.jsapi.ImageDecoder2;
import qrcode.jsapi.QrDetectorManager;

/**
 * Worker task that decodes a cached image file to a bitmap, runs QR detection on it, and passes
 * the result back to the study tab manager together with the start time and the source file.
 */
public final class BitmapLoadTask implements Runnable {
  public final StudyAssistantTabManager tabManager;
  public final CacheItem.FileCache source;
  public final long startTime;

  public BitmapLoadTask(StudyAssistantTabManager tabManager, CacheItem.FileCache source, long startTime) {
    this.tabManager = tabManager;
    this.source = source;
    this.startTime = startTime;
  }

  @Override
  public final void run() {
    StudyAssistantTabManager tabManager = this.tabManager;
    // Calling getClass on the field throws NullPointerException at once when no manager was given.
    tabManager.getClass();

    CacheItem.FileCache source = this.source;
    Bitmap bitmap = ImageDecoder2.decodeBitmap(source.getFilePath(), false);

    // A file that cannot be decoded ends the task silently, with no detection and no callback.
    if (bitmap != null) {
      long startTime = this.startTime;
      QrDetectorManager.detectQrCode(bitmap, true, (qrResult) -> {
        StudyAssistantTabManager.runScanCode(tabManager, startTime, source, qrResult);
      });
    }
  }
}
