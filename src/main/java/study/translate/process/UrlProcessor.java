/*
 * Resolves the global item's cacheKey to a file path and wraps it in a ScanSource for the next
 * node; this is a different field from the cacheId that ImageCacheGetNode reads. Only FileCache
 * and SmartImageCache entries give a path. Anything else, including a missing entry, is logged by
 * class name or "null" and ends the node with failure.
 */
package study.translate.process;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import app.capture.ScanSource;
import app.context2.Logger2;

public class UrlProcessor extends IProcessNode {
    public UrlProcessor() {
        super("image_get");
    }

    @Override
    protected void processInner(@NonNull NodeContext process, Object i, @NonNull ResultCallback resultCallback) {
        // The input is cast but never read; it must be null or an ImageItem2 to pass the cast.
        ImageItem2 input = (ImageItem2) i;
        String cacheKey = ((ImageItem2) process.global).cacheKey;
        CacheItem item = CacheManager.getInstance().getCacher().get(cacheKey);
        String path = null;
        if (item instanceof CacheItem.FileCache) {
            path = ((CacheItem.FileCache) item).getFilePath();
        } else if (item instanceof CacheItem.SmartImageCache) {
            path = ((CacheItem.SmartImageCache) item).getPath();
        } else {
            Logger2.e("not support image format " + (item == null ? "null" : item.getClass().getSimpleName()));
            resultCallback.onResult(false, process, null);
            return;
        }

        ScanSource imageSource = new ScanSource(path);
        resultCallback.onResult(true, process, imageSource);
    }
}
