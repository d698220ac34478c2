/*
 * Write side of the page data. It extends the read views with setters for each stored part: the
 * base, final, preview and thumbnail cache keys, the split settings, the OCR result, the load
 * state and the expected state. Only the contract is declared here, and implementations decide how
 * values are stored.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;

import java.util.List;

import app.remover.OriginImageTypeKey;
import app.remover.PaperLayer;
import app.remover.RemoverCacheKey;
import app.remover.RemoverLayer;
import app.remover.RemoverStateKey;
import layout.LayoutSource;
import paper.edit.page.LayoutInfo;

public interface MutablePaperPageData extends ExpectPageData {
    void applyExpectState(ExpectPageState state);

    void setBaseImage(RemoverCacheKey value);

    void setCropArea(RemoverStateKey value);

    void setExpectResult(LayoutSource value);

    void setExpectState(ExpectPageState value);

    void setFilterType(PaperFilterType value);

    void setFinalImage(RemoverCacheKey value);

    void setImages(List<RemoverLayer> currentImages);

    void setImageType(PaperImageTypeValue value);

    void setOcrResult(@Nullable LayoutInfo value);

    /**
     * Takes the origin image type as well as its cache key, and both must be non-null, so the
     * image is set for the given type.
     */
    void setOriginImage(@NonNull OriginImageTypeKey value, @NonNull RemoverCacheKey cacheKey);

    void setOriginalImage(RemoverCacheKey value);

    void setPageData(ExpectPageData value);

    /**
     * Null is allowed here, matching the nullable getPageList, while setPaperState and
     * setSplitIndex require non-null values.
     */
    void setPageListValue(@Nullable PageListModel value);

    void setPaperState(@NonNull LoadState2 value);

    void setPaperStatus(CropRect value);

    void setPoints(List<PaperLayer> value);

    void setPreviewImage(RemoverCacheKey value);

    void setSplitConfig(Rotation2 splitConfig);

    void setSplitIndex(@NonNull SplitIndex splitIndex);

    void setState(ModelChangeListener value);

    void setThumbnail(RemoverCacheKey value);
}
