/*
 * Caches each shared image path with a fresh key, the current timestamp and a TTL of 600000. It
 * then sends the list to the "pictureword" tool through processImages. The image limit is read
 * from remote config.
 */
package app.share;

import com.uc.sdk.cms.CMSService;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import app.camera.dispatch.CameraOpenAdapter;

import java.util.ArrayList;
import java.util.List;

public class PictureWordShareAction implements ShareAction {
    @Override
    public ActionResult execute(List<String> filePaths) {
        List<CacheItem.FileCache> list = new ArrayList<>();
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
        // Key "camera_picture_word_max_shoot_count" falls back to "30", so a missing value allows
        // 30 images; a non-numeric value makes parseInt throw NumberFormatException after the
        // images are already cached.
        int maxNumber = Integer.parseInt(CMSService.getInstance().getParamConfig(
                "camera_picture_word_max_shoot_count", "30"));
        // The source tag is set before each call to processImages.
        CameraOpenAdapter.setSourceTag("scanpic_open_app");
        CameraOpenAdapter.processImages(list, "pictureword", maxNumber);

        return ActionResult.success();
    }
}
