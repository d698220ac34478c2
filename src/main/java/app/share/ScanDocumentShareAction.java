/*
 * Caches each shared image path with a fresh key, the current timestamp and a TTL of 600000. It
 * then dispatches the list to the "scan_document" tool through CameraOpenAdapter.dispatchAction,
 * capped by PaperScanVModel's loaded maximum image count.
 */
package app.share;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import app.camera.dispatch.CameraOpenAdapter;
import app.scan.vmodel.PaperScanVModel;

import java.util.ArrayList;
import java.util.List;

class ScanDocumentShareAction implements ShareAction {

    @Override
    public ActionResult execute(List<String> filePaths) {
        List<CacheItem.FileCache> list = new ArrayList<>();
        // Each path gets its own generated key, so the same path listed twice produces two cache
        // entries.
        for (String filePath : filePaths) {
            CacheItem.FileCache cacheItem = new CacheItem.FileCache(600000L);
            final String cacheKey = ImageSourceCacher.generateKey();
            cacheItem.setKey(cacheKey);
            cacheItem.setTimestamp(System.currentTimeMillis());
            cacheItem.setTtl(600000L);
            cacheItem.setFilePath(filePath);
            CacheManager.getInstance().getCacher().put(cacheItem);
            list.add(cacheItem);
        }

        CameraOpenAdapter.setSourceTag("scanpic_open_app");
        // Uses the same arguments as PaperShareAction except the tool name.
        CameraOpenAdapter.dispatchAction(list, "scan_document", PaperScanVModel.loadMaxImageCount(), null, "", null);
        return ActionResult.success();
    }

}
