/*
 * Wraps a PhotoSniffer behind HomeSniffer. A cms flag gates sniffing of a recent photo, and a
 * supplied file path is cached and passed on for document-scan image processing.
 */
package app.camera2;

import android.text.TextUtils;

import com.alrivik.feature.study.main.util.ImageSnifferHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.dispatch.CameraOpenAdapter;
import app.camera7.PaperLimitConfig;
import app.sniffer.PhotoSniffer;
import app.sniffer.SnifferCallback;
import app.sniffer.SnifferStat;
import cms.PelreTo;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.CacheItem;
import app.hostapi.HomeSniffer;

import java.util.ArrayList;

public class PhotoSnifferService implements HomeSniffer {
    private final PhotoSniffer sniffer = new PhotoSniffer();

    @Override
    public boolean isEnabled() {
        return sniffer.isDismissed();
    }

    @Override
    public void cacheSniffedUrl(String source) {
        // TextUtils.isEmpty is true for null or "", so either input skips everything below.
        if (!TextUtils.isEmpty(source)) {
            CameraOpenAdapter.setSourceTag("kuake_home");
            ArrayList<CacheItem.FileCache> items = new ArrayList<>();
            // The same FileCache object is stored in the cache and then passed, as a one-item
            // list, to processImages together with the configured maximum paper count.
            CacheItem.FileCache item = new CacheItem.FileCache(600000L);
            item.setFilePath(source);
            CacheManager.getInstance().getCacher().put(item);
            items.add(item);
            CameraOpenAdapter.processImages(items, "scan_document", PaperLimitConfig.getMaxPaperInputCount());
            ThreadManager.post(SnifferStat::sendClickStat);
        }
    }

    @Override
    public void startSniffing(SnifferCallback callback) {
        // Sniffing is off unless the flag is true; each result is handed to trySniff with this
        // instance's sniffer and the caller's callback.
        if (PelreTo.getBoolean("cms_enable_camera_photo_sniffer", false)) {
            ImageSnifferHelper.sniffEnabled = true;
            ImageSnifferHelper.sniffRecentPhoto(result -> PhotoSniffer.trySniff(sniffer, callback, result), 0L);
        }
    }
}
