/*
 * Records the input SmartImageCache as the result for the page's original-image key, with the
 * entry's cache key as the result image and its label as the result type, then passes the same
 * cache on unchanged.
 */
package app.scan.detect;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem.SmartImageCache;

import app.paper.edit.PaperPageDetail;
import app.paper.result.StudyEditDependencies;
import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;
import resultcache.RequestCache;

public class UpdateOrientationNode extends IProcessNode<SmartImageCache,
        SmartImageCache, PaperPageDetail> {

    public UpdateOrientationNode() {
        super("up_ori");
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperPageDetail> nodeContext,
                                SmartImageCache input,
                                @NonNull ResultCallback<SmartImageCache, PaperPageDetail> callback) {
        RemoverCacheKey removerCacheKey = nodeContext.global.getInfo().getOriginalImage();
        // The casts need the result model to be a StudyEditDependencies and its finisher a
        // RequestCache. Once this entry exists, BlendNode returns the original-image key directly
        // instead of composing.
        RemoverResultRepository repository =
                ((StudyEditDependencies) nodeContext.global.getResultModel()).getFinisher();
        ((RequestCache) repository).createResult(removerCacheKey, input.getKey(), input.getLabel());
        callback.onResult(true, nodeContext, input);
    }
}
