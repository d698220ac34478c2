/*
 * Builds a ScanSource for a page from cached files. It looks up the result for the page's
 * final-image key and resolves that result's image through the cache to a file path. Each tag name
 * is then resolved the same way into extra page paths. A missing result or an unresolvable main
 * image fails with null output, while tag names that do not resolve are skipped.
 */
package app.scan.detect;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import app.capture.ScanSource;
import app.context2.Logger2;
import app.paper.edit.PaperPageDetail;
import app.paper.result.StudyEditDependencies;
import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;
import resultcache.RequestCache;

import java.util.ArrayList;
import java.util.List;

public class FetchImageNode<UnUse> extends IProcessNode<UnUse, ScanSource, PaperPageDetail> {

    public FetchImageNode() {
        super("fimg_get");
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperPageDetail> nodeContext, UnUse input,
                                @NonNull ResultCallback<ScanSource, PaperPageDetail> callback) {
        PaperPageDetail pageDetail = nodeContext.global;
        RemoverCacheKey key =
                pageDetail.getInfo().getFinalImage();
        // The casts need the result model to be a StudyEditDependencies and its finisher a
        // RequestCache.
        RemoverResultRepository resultModel =
                ((StudyEditDependencies) pageDetail.getResultModel()).getFinisher();
        RemoverResultRepository.RemoverResult result = ((RequestCache) resultModel).findResult(key);
        String cachePath = null;
        if (result == null) {
            Logger2.fail();
            callback.onResult(false, nodeContext, null);
            return;
        }
        // Only FileCache (getFilePath) and SmartImageCache (getPath2) entries are accepted; any
        // other type fails, as does a key that is not cached, because instanceof is false for
        // null.
        CacheItem cacheItem = CacheManager.getInstance().getCacher().get(result.getResultImage());
        if (cacheItem instanceof CacheItem.FileCache) {
            cachePath = ((CacheItem.FileCache) cacheItem).getFilePath();
        } else if (cacheItem instanceof CacheItem.SmartImageCache) {
            cachePath = ((CacheItem.SmartImageCache) cacheItem).getPath2();
        } else {
            callback.onResult(false, nodeContext, null);
            return;
        }
        ScanSource source = new ScanSource(cachePath);
        // getTagNames may be null or empty. setPages is called only when at least one name
        // resolves; for example, tags [a, b] where only b is a FileCache give pages [b's file
        // path].
        List<String> l = pageDetail.getTagNames();
        ArrayList<String> l2 = new ArrayList<>();
        String temp;
        if (l != null) {
            if (!l.isEmpty()) {
                for (String e :
                        l) {
                    // Reset for each name so that an unresolved name cannot reuse the previous
                    // name's path.
                    temp = null;
                    CacheItem cacheItem2 = CacheManager.getInstance().getCacher().get(e);
                    if (cacheItem2 instanceof CacheItem.FileCache) {
                        temp = ((CacheItem.FileCache) cacheItem2).getFilePath();
                    } else if (cacheItem2 instanceof CacheItem.SmartImageCache) {
                        temp = ((CacheItem.SmartImageCache) cacheItem2).getPath2();
                    }
                    if (temp != null) {
                        l2.add(temp);
                    }
                }
                if (!l2.isEmpty()) {
                    source.setPages(l2);
                }
            }
        }
        callback.onResult(true, nodeContext, source);
    }
}
