/*
 * Caches each shared image path with a fresh key, the current timestamp and a TTL of 600000. It
 * then sends the list to the "word" tool through processImages. The image limit is read from the
 * same config key the picture-word action uses.
 */
package app.share;

import com.uc.sdk.cms.CMSService;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import app.camera.dispatch.CameraOpenAdapter;

import java.util.ArrayList;
import java.util.List;

class WordShareAction implements ShareAction {

    @Override
    public ActionResult execute(List<String> filePaths) {
        List<CacheItem.FileCache> list = new ArrayList<>();
        // A separate key is generated for every path, so duplicate paths are cached twice.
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
        // Same key and default as PictureWordShareAction, so one config value caps both tools;
        // with no value the cap is 30, and a non-numeric value throws NumberFormatException.
        int maxNumber = Integer.parseInt(CMSService.getInstance().getParamConfig(
                "camera_picture_word_max_shoot_count", "30"));
        CameraOpenAdapter.setSourceTag("scanpic_open_app");
        CameraOpenAdapter.processImages(list, "word", maxNumber);

        return ActionResult.success();
    }
}
