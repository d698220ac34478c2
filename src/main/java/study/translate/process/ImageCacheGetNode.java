/*
 * Looks up the cache entry keyed by the global ImageItem2's cacheId and passes it on only when it
 * is a SmartImageCache, the type TransParamNode's input expects. Any other entry, or none, ends
 * the node with failure and a null result.
 */
package study.translate.process;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

public class ImageCacheGetNode extends IProcessNode {

    public ImageCacheGetNode() {
        super("image_cache_get");
    }

    /**
     * The input is cast to Void, so only null passes without a ClassCastException.
     */
    @Override
    protected void processInner(@NonNull NodeContext process, Object i, @NonNull ResultCallback resultCallback) {
        Void input = (Void) i;
        ImageItem2 item = (ImageItem2) process.global;
        String cacheKey = item.cacheId;
        CacheItem cacheItem = CacheManager.getInstance().getCacher().get(cacheKey);
        if (cacheItem instanceof CacheItem.SmartImageCache) {
            resultCallback.onResult(true, process, (CacheItem.SmartImageCache) cacheItem);
        } else {
            resultCallback.onResult(false, process, null);
        }
    }
}
