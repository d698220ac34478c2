package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.SignLayer;

import app.paper.result.ValueHolder;
import app.remover.HandwriteRemoveLayer;
import app.remover.WatermarkRemoveLayer;
import app.remover.OriginImageTypeKey;
import app.remover.PaperLayer;
import app.remover.RemoverCacheKey;
import layout.LayoutSource;
import app.remover.RemoverLayer;
import app.remover.RemoverStateKey;
import app.remover.TranslateLayer;

import java.util.List;

import paper.edit.page.LayoutInfo;

/**
 * 当前页面数据的只读视图
 */
public interface PaperPageData extends ValueHolder {

    /**
     * Never null, so callers can read the load state without a null check.
     */
    @NonNull
    LoadState2 getState();

    @NonNull
    PaperFilterType getFilterType();

    @NonNull
    List<RemoverLayer> getImages();

    @NonNull
    OriginImageTypeKey getBorder();

    /**
     * Always present. The final-image URL and path setters in PageModelWrapper write their cache
     * entries under this key.
     */
    @NonNull
    RemoverCacheKey getFinalImage();

    Rotation2 getSplitConfig();

    boolean isCropped();

    @Nullable
    AntiTheftLayer getPaperConfig();

    @Nullable
    SignLayer getPaperStyle();

    @Nullable
    RemoverCacheKey getOriginalImage();

    @Nullable
    RemoverCacheKey getProcessedImage();

    @Nullable
    RemoverCacheKey getPreview();

    SplitIndex getSplitIndex();

    /**
     * May be null when no page split has been set.
     */
    @Nullable
    PageListModel getPageList();

    /**
     * Always present. The base-image URL and path setters write their cache entries under this
     * key.
     */
    @NonNull
    RemoverCacheKey getBaseImage();

    @Nullable
    RemoverCacheKey getResultImage();

    @Nullable
    RemoverCacheKey getThumbnail();

    CropRect getPaperStatus();

    String getPageName();

    @NonNull
    List<PaperLayer> getPoints();

    @Nullable
    TranslateLayer getCropArea();

    @Nullable
    HandwriteRemoveLayer getCropResult();

    PaperImageTypeValue getImageType();

    @Nullable
    WatermarkRemoveLayer getLayout();

    int getRotation();

    @Nullable
    RemoverStateKey getExtraData();

    @Nullable
    LayoutInfo getOcrResult();

    /**
     * The page's HD image: its origin image of the A3 HD type (the HD-replace banner offers it
     * when the page has that origin image).
     */
    @Nullable
    RemoverCacheKey getHdImage();

    /**
     * The layout result still expected for the page (the expect result), or null when none is
     * pending; the window attaches a pending result future to such a page.
     */
    @Nullable
    LayoutSource getAsyncInfo();

}
