/*
 * Takes a smart-image cache item and links it in the finisher to the page's corrected-image key.
 * It then hands the DetectContext stored earlier under correct_context to the next node, with that
 * key set as its point result. Removing the context from the cache means it is consumed once. When
 * it is missing, Logger2.check is given false and an empty context is used so the chain still
 * continues.
 */
package app.scan.detect;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import app.paper.edit.PaperPageDetail;
import app.remover.RemoverCacheKey;
import app.paper.result.StudyEditDependencies;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import resultcache.RequestCache;
import resultcache.ResultUrls;

public class CorrectIdNode extends IProcessNode {

    public CorrectIdNode() {
        super("correct_id", false);
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object param, @NonNull ResultCallback callback) {
        CacheItem.SmartImageCache smartCache = (CacheItem.SmartImageCache) param;
        DetectContext detectContext = (DetectContext) context.cache.remove("correct_context");
        Logger2.check(detectContext != null);
        if (detectContext == null) {
            detectContext = new DetectContext();
        }
        RemoverCacheKey key = ((PaperPageDetail) context.global).getInfo().getResultImage();
        if (key == null) {
            key = ResultUrls.buildCorrectUrl(((PaperPageDetail) context.global).getInfo());
        }
        ((RequestCache) ((StudyEditDependencies) ((PaperPageDetail) context.global).getDependencies()).getFinisher()).createResult(key, smartCache.getKey(), null);
        detectContext.getPointResult().setValue(key);
        callback.onResult(true, context, detectContext);
    }
}
