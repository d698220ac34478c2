/*
 * Caches each shared image path as a FileCache entry with a new key, the current timestamp and a
 * TTL of 600000. It then dispatches the list to the "paper" tool through CameraOpenAdapter. The
 * image cap comes from PaperScanVModel.loadMaxImageCount().
 */
package app.share;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import app.camera.dispatch.CameraOpenAdapter;
import app.scan.vmodel.PaperScanVModel;

import java.util.ArrayList;
import java.util.List;

class PaperShareAction implements ShareAction {
    @Override
    public ActionResult execute(List<String> filePaths) {
        // An empty path list leads to an empty dispatch, and the method still returns success.
        List<CacheItem.FileCache> list = new ArrayList<>();
        // Each path gets its own generated key, so duplicate paths still produce separate cache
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
        // The last three arguments are fixed as null, an empty string and null for every call from
        // this action.
        CameraOpenAdapter.dispatchAction(list, "paper", PaperScanVModel.loadMaxImageCount(), null, "", null);

        return ActionResult.success();
    }
}
