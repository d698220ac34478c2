/*
 * A pipeline node that copies the ready parts of a ResultHolder into the page's tag and into the
 * result caches, then passes the same holder on with success. Each holder slot is applied only
 * when isReady reports it, so a partial result updates only those fields. Image results go into
 * the RequestCache finisher under cache keys taken from the page info. When the info has no key,
 * one is built through ResultUrls and recorded on the tag. The thumbnail key is resolved and
 * stored in every case, and question-split and translation entries go into the action cache keyed
 * by an image digest.
 */
package app.scan.detect;

import androidx.annotation.NonNull;

import app.paper.edit.PaperPageDetail;
import app.paper.edit.PaperPageTag;
import app.paper.result.ActionResult;
import app.paper.result.ActionExecutor;
import app.paper.result.StudyEditDependencies;
import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;

import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import paper.edit.page.EditorWriter;
import paper.edit.page.LayoutInfo;

import resultcache.ImageCache;
import resultcache.RequestCache;
import resultcache.ResultUrls;

public class ApplyResultNode extends IProcessNode {

    public ApplyResultNode() {
        super("r_up");
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object param, @NonNull ResultCallback callback) {
        ResultHolder holder = (ResultHolder) param;
        PaperPageTag tag = ((PaperPageDetail) context.global).getTag();
        RemoverResultRepository finisher = ((StudyEditDependencies) ((PaperPageDetail) context.global).getDependencies()).getFinisher();
        ActionExecutor actionHandler = ((StudyEditDependencies) ((PaperPageDetail) context.global).getDependencies()).getActionHandler();
        PageListModel pageList;
        // The genre value supplies both the paper type and the filter, so the two are set
        // together.
        if (holder.getGenreResult().isReady()) {
            //设置滤镜
            ((EditorWriter) tag).setPaperType(holder.getGenreResult().getValue().getType());
            ((EditorWriter) tag).setPaperFilter(holder.getGenreResult().getValue());
        }
        if (holder.getRotateResult().isReady()) {
            ((EditorWriter) tag).setRotation(holder.getRotateResult().getValue());
            ((EditorWriter) tag).setLayoutInfo(new LayoutInfo(holder.getRotateResult().getValue().getDegrees()));
        }
        // The same pattern repeats for each image key: reuse the key the info already holds,
        // otherwise build one and record it on the tag before writing the result under it.
        if (holder.getOriginalRotateUrl().isReady()) {
            RemoverCacheKey key = ((PaperPageDetail) context.global).getInfo().getResultImage();
            if (key == null) {
                key = ResultUrls.buildCorrectUrl(((PaperPageDetail) context.global).getInfo());
                ((EditorWriter) tag).setRecordState(key);
            }
            ((RequestCache) ((StudyEditDependencies) ((PaperPageDetail) context.global).getDependencies()).getFinisher()).createResult(key, null, holder.getOriginalRotateUrl().getValue());
        }
        if (holder.getRectifiedImage().isReady()) {
            RemoverCacheKey key = ((PaperPageDetail) context.global).getInfo().getProcessedImage();
            if (key == null) {
                key = ResultUrls.buildRectifiedUrl(((PaperPageDetail) context.global).getInfo());
                ((EditorWriter) tag).setThumbnail(key);
            }
            ((RequestCache) ((StudyEditDependencies) ((PaperPageDetail) context.global).getDependencies()).getFinisher()).createResult(key, "", holder.getRectifiedImage().getValue());
        }
        if (holder.getCropResult().isReady()) { //如果有裁切执行裁切逻辑基于归一化坐标
            ((EditorWriter) tag).setCropRect(holder.getCropResult().getValue());
            PageListModel pageListModel = new PageListModel(((PaperPageDetail) context.global).getInfo().getPageList());
            pageListModel.setMatrix(holder.getCropResult().getValue().getRect());
            ((EditorWriter) tag).setPageList(pageListModel);
        }

        // This block runs after the crop block and builds its own model from the info's page list,
        // so when both are ready this setPageList is the later write to the tag.
        if (holder.getColumnQuads().isReady()) {
            pageList = new PageListModel(((PaperPageDetail) context.global).getInfo().getPageList());
            pageList.setPages(holder.getColumnQuads().getValue());
            ((EditorWriter) tag).setPageList(pageList);
        }
        if (holder.getA3Url().isReady()) {
            // A value that is ready but null removes the A3 origin from the tag instead of leaving
            // an earlier one in place.
            if (holder.getA3Url().getValue() != null) {
                RemoverCacheKey keyA3 = ResultUrls.buildBaseUrl(((PaperPageDetail) context.global).getId(), OriginImageType.A3_HD);
                ((RequestCache) ((StudyEditDependencies) ((PaperPageDetail) context.global).getDependencies()).getFinisher()).createResult(keyA3, null, holder.getA3Url().getValue());
                ((EditorWriter) tag).setOriginKey(OriginImageType.A3_HD, keyA3);
            } else {
                ((EditorWriter) tag).removeOrigin(OriginImageType.A3_HD);
            }
        }
        // This key is resolved unconditionally because the split-question entry below is keyed by
        // its digest.
        RemoverCacheKey key = ((PaperPageDetail) context.global).getInfo().getThumbnail();
        if (key == null) {
            key = ResultUrls.buildFullUrl(((PaperPageDetail) context.global).getInfo());
            ((EditorWriter) tag).setPreviewImage(key);
        }
        ((RequestCache) finisher).createResult(key, holder.getRemoteUrl().isReady() ? holder.getRemoteUrl().getValue() : null, holder.getExtraInfo().isReady() ? holder.getExtraInfo().getValue() : null);
        if (holder.getSplitQuestions().isReady()) {
            ((ImageCache) actionHandler).createEntry(new ActionExecutor.ActionKey2(key.getDigest(), ActionResult.ActionType.TOPIC), holder.getSplitQuestions().getValue());
        }
        // This entry is keyed by the result image digest, not the thumbnail, and that digest is
        // read without a null check, so the info needs a result image at this point.
        if (holder.getTranslateResult().isReady()) {
            ((ImageCache) actionHandler).createEntry(new ActionExecutor.ActionKey2(((PaperPageDetail) context.global).getInfo().getResultImage().getDigest(), ActionResult.ActionType.TRANSLATE), holder.getTranslateResult().getValue());
            ((PaperPageDetail) context.global).getInfo().getResultImage();
        }
        // Success is reported regardless of which slots were applied, and the same holder goes on,
        // so the next node sees every slot.
        callback.onResult(true, context, holder);
    }
}
