/*
 * Writes edit results into one page. Origin and image-type setters go to the
 * PaperPageModelInternal itself, and the other setters go to the MutablePaperPageData taken from
 * that model at construction. None of these setters calls notifyDataChanged, so callers set values
 * first and then call flush() once to tell the model its data changed. findRelatedPages builds a
 * PaperPageGroup from the pages that share this page's group id.
 */
package paper.edit.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paper.edit.PaperPageGroup;
import app.paper.edit.PaperPageTag;
import app.remover.RemoverCacheKey;

import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.MutablePaperPageData;
import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.PaperImageTypeValue;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;

import java.util.List;

/**
 * 每个 Node 必须包含一个 PageData 对象。PageData 对象在 Node 内部是有状态的，
 * 该 PageData 对 Node 外部来说是不可修改的。这个意味着消费者是不能更新一个 Node 的 PageData 对象
 * 唯一能修改该 PageData 的是该 Node 持有的生产者
 */
public class EditorWriter implements PaperPageTag {

    @NonNull
    private final PaperPageModelInternal model;
    /**
     * Fetched once in the constructor; every data setter writes through this one reference rather
     * than asking the model again.
     */
    private final MutablePaperPageData dataStore;

    public EditorWriter(@NonNull PaperPageModelInternal model) {
        this.model = model;
        this.dataStore = model.getPageData();
    }


    //当前编辑的图片处理后更新节点
    public void setOriginKey(@NonNull OriginImageType imageType, @NonNull RemoverCacheKey imageKey) {
        model.addOrigin(imageType, imageKey);
    }

    /** Drops the page's origin of this type (the counterpart of setOriginKey). */
    public void removeOrigin(@NonNull OriginImageType imageType) {
        model.removeOrigin(imageType);
    }

    public void updateOriginImageType(@NonNull OriginImageType imageType) {
        this.model.setOriginImageType(imageType);
    }

    //查找相关页面
    @Nullable
    public PaperPageGroup findRelatedPages() {
        // Gives null when the group lookup returns null or an empty list; otherwise the group
        // pairs this page with all pages of its group.
        List<PaperPageModelInternal> models = this.model.getPagesOfGroup(this.model.getGroupId());
        if (models != null && !models.isEmpty()) {
            return new PaperPageGroup(this.model, models);
        }
        return null;
    }

    //设置PageData数据
    public void setRecordState(@Nullable RemoverCacheKey key) {
        // The key is stored as the page data's final image; null is passed straight through.
        this.dataStore.setFinalImage(key);
    }

    public void setCropRect(@Nullable CropRect rect) {
        // The crop rect is kept in the page data's paper-status slot.
        this.dataStore.setPaperStatus(rect);
    }

    public void setPageList(@Nullable PageListModel value) {
        this.dataStore.setPageListValue(value);
    }

    public void setPageListModel(@Nullable PageListModel value) {
        // Alias of setPageList; both write the same page-list value.
        setPageList(value);
    }

    public void setLayoutInfo(@Nullable LayoutInfo ocrInfo) {
        // The layout info is stored as the page data's OCR result.
        this.dataStore.setOcrResult(ocrInfo);
    }

    public void setPaperFilter(@NonNull PaperFilterType value) {
        // A new PaperFilterType built from value is stored, not the caller's object itself.
        PaperFilterType copy = new PaperFilterType(value);
        this.dataStore.setFilterType(copy);
    }

    public void setRotation(Rotation2 rotation) {
        // The rotation is kept in the page data's split-config slot.
        this.dataStore.setSplitConfig(rotation);
    }

    public void setPaperType(@PaperImageType int paperImagerType) {
        // The image type is written twice, as a plain int on the model and wrapped in
        // PaperImageTypeValue in the page data; change both together so they stay in step.
        this.model.setImageType(paperImagerType);

        PaperImageTypeValue imageTypeWrapper = new PaperImageTypeValue(paperImagerType);
        dataStore.setImageType(imageTypeWrapper);
    }

    public void setThumbnail(@Nullable RemoverCacheKey key) {
        this.dataStore.setThumbnail(key);
    }

    public void setPreviewImage(@Nullable RemoverCacheKey key) {
        this.dataStore.setPreviewImage(key);
    }

    public void setBaseImage(@Nullable RemoverCacheKey key) {
        this.dataStore.setBaseImage(key);
    }

    public void setOriginalImage(@Nullable RemoverCacheKey key) {
        this.dataStore.setOriginalImage(key);
    }

    public void flush() {
        // Call after a batch of setters so listeners of the model see the new data.
        this.model.notifyDataChanged();
    }

}
