/*
 * Sends a shared image to the eraser tool. GIF paths are refused with code -3 and a localized
 * message. Any other path is cached and passed to CameraOpenAdapter.processImages.
 */
package app.share;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import app.camera.dispatch.CameraOpenAdapter;
import app.context2.Logger2;

import java.util.ArrayList;
import java.util.List;

final class EraserShareAction implements ShareAction {
    @Override
    public ActionResult execute(List<String> filePaths) {
        // Only the first path is used; an empty list throws IndexOutOfBoundsException, and any
        // extra paths are ignored.
        String filePath = filePaths.get(0);
        Logger2.i(filePath);
        // The check is case-sensitive, so a path ending in ".GIF" goes to the caching branch.
        if (filePath.endsWith(".gif")) {
            return ActionResult.of(-3, ResourceUtil.getString(R.string.SharePicActionEraser_c2fb109e));
        } else {
            // Unlike the other actions, no key, timestamp or TTL is set here, only the constructor
            // argument 600000L and the path.
            CacheItem.FileCache cacheItem = new CacheItem.FileCache(600000L);
            cacheItem.setFilePath(filePath);
            CacheManager.getInstance().getCacher().put(cacheItem);
            List<CacheItem.FileCache> list = new ArrayList<>();
            list.add(cacheItem);

            // The source tag is set before processing, and the image limit passed is 1.
            CameraOpenAdapter.setSourceTag("scanpic_open_app");
            CameraOpenAdapter.processImages(list, "eraser", 1);

            return ActionResult.success();
        }
    }
}
