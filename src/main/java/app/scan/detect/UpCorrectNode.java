/*
 * Applies a DetectContext to the page. It looks up the finisher result for the context's point
 * key, writes each ready slot to the tag or the cache, and passes on a new SmartImageCache that
 * carries that result's type as its label and its result image as its key. A missing finisher
 * result stops the node with a failed callback and null, before anything is written.
 */
package app.scan.detect;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import app.paper.edit.PaperPageDetail;
import app.paper.result.StudyEditDependencies;
import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;

import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import paper.edit.page.EditorWriter;

import resultcache.RequestCache;

public class UpCorrectNode extends IProcessNode {

    public UpCorrectNode() {
        super("up_cor", false);
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object param, @NonNull ResultCallback callback) {
        DetectContext detectContext = (DetectContext) param;
        PaperPageDetail globalContext = (PaperPageDetail) context.global;
        Logger2.check(detectContext.getPointResult().getValue() != null);
        RemoverResultRepository.RemoverResult result = ((RequestCache) ((StudyEditDependencies) globalContext.getDependencies()).getFinisher()).findResult(detectContext.getPointResult().getValue());
        if (result == null) {
            callback.onResult(false, context, null);
            return;
        }
        if (detectContext.getPointResult().isReady()) {
            ((EditorWriter) globalContext.getTag()).setRecordState(detectContext.getPointResult().getValue());
        }
        // The string result is stored under the info's result image key as it stands; no fallback
        // key is built here.
        if (detectContext.getStringResult().isReady()) {
            RemoverCacheKey key = globalContext.getInfo().getResultImage();
            ((RequestCache) ((StudyEditDependencies) globalContext.getDependencies()).getFinisher()).createResult(key, null, detectContext.getStringResult().getValue());
        }
        if (detectContext.getRegionResult().isReady()) {
            ((EditorWriter) globalContext.getTag()).setCropRect(detectContext.getRegionResult().getValue());
        }
        // The float result becomes the page-list matrix on a copy of the info's page list;
        // SmartDetUpdateNode fills this slot with the four corners.
        if (detectContext.getFloatsResult().isReady()) {
            PageListModel pageListModel = new PageListModel(globalContext.getInfo().getPageList());
            pageListModel.setMatrix(detectContext.getFloatsResult().getValue());
            ((EditorWriter) globalContext.getTag()).setPageList(pageListModel);
        }
        CacheItem.SmartImageCache smartImageCache = new CacheItem.SmartImageCache();
        smartImageCache.setLabel(result.getResultType());
        smartImageCache.setKey(result.getResultImage());
        sendWhenFinish(1);
        callback.onResult(true, context, smartImageCache);
    }

}
