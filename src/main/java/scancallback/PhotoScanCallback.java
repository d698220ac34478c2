package scancallback;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.main.scancode.ScanResult2;
import com.alrivik.feature.study.main.scancode.ScanResultCallback;
import com.alrivik.feature.study.main.util.StudyLog;

/**
 * Result of a drag-scan album pick: logs the code and how long decoding, detection and handling
 * took since startTime (System.nanoTime()), as the textbook tab's QrCodeDetectCallback does. The
 * drug code handler shows its own toasts for failed lookups.
 */
public final class PhotoScanCallback implements ScanResultCallback {
    public final String text;
    public final long startTime;
    public final CacheItem.FileCache source;

    public PhotoScanCallback(String text, long startTime, CacheItem.FileCache source) {
        this.text = text;
        this.startTime = startTime;
        this.source = source;
    }

    @Override
    public void onResult(boolean success, ScanResult2 result) {
        StudyLog.logInfo("DragScanTabManager", "detect code (%s) handled (%b) use time (%d ms) from file (%s)", this.text,
                success, (System.nanoTime() - this.startTime) / 1000000L, this.source.getFilePath());
    }
}
