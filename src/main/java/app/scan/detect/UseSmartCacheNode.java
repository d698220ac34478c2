/*
 * Looks up the SmartImageCache behind the page's current result. A released page or one without
 * state fails. Otherwise the result image key is looked up in the cache, and the node succeeds
 * only when the entry is a SmartImageCache.
 */
package app.scan.detect;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import org.jetbrains.annotations.NotNull;

import app.paper.edit.PaperPageStateHolder;
import app.remover.RemoverResultRepository;

/**
 * 取当前结果对应的智能图片缓存
 */
public class UseSmartCacheNode<Unuse> extends IProcessNode<Unuse, CacheItem.SmartImageCache,
        PaperPageStateHolder> {

    public UseSmartCacheNode() {
        super("use_smart_c");
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext<PaperPageStateHolder> nodeContext, Unuse input,
                                @NonNull ResultCallback<CacheItem.SmartImageCache,
                                        PaperPageStateHolder> callback) {
        PaperPageStateHolder pageDetail = nodeContext.global;
        if (pageDetail.isReleased()
                || pageDetail.getState() == null) {
            //已释放或没有结果时直接失败
            callback.onResult(false, nodeContext, null);
            return;
        }
        RemoverResultRepository.RemoverResult imageResult =
                pageDetail.getState();

        // The result image is used as a cache key, the form in which UpdateOrientationNode and
        // BlendNode store it.
        String cacheKey = imageResult.getResultImage();
        CacheItem cacheItem = CacheManager.getInstance().getCacher().get(cacheKey);
        // A FileCache entry, or an uncached key (null fails instanceof), ends in failure here,
        // whereas FetchImageNode also accepts FileCache.
        if (cacheItem instanceof CacheItem.SmartImageCache) {
            CacheItem.SmartImageCache cache = (CacheItem.SmartImageCache) cacheItem;
            callback.onResult(true, nodeContext,
                    cache);
        } else {
            callback.onResult(false, nodeContext, null);
        }
    }
}
