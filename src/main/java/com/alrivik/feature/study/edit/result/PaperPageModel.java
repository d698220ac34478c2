package com.alrivik.feature.study.edit.result;

import com.alrivik.feature.study.edit.result.domain.model.PaperImageExtra;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.PaperPageData;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageStateReader;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.paper.AntiTheftLayer;

import app.paper.result.ActionExecutor;
import app.walle.ParamHolder;
import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;
import resultcache.RequestCache;
import resultcache.ResultUrls;
import image.ImageSet;
import app.paper.split2.SplitMode;
import ui.CameraCaptureParams;

import java.util.HashMap;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * 拍照结果的页面模型，修改通过 {@link PageModelWrapper} 进行
 */
public interface PaperPageModel extends ParamHolder {

    /** A copy of the page's origin images by type. */
    @NonNull
    HashMap<OriginImageType, OriginImageKey> getImageMap();

    @NonNull
    default HashMap<OriginImageType, OriginImageKey> getOriginImages() {
        return getImageMap();
    }

    @Nullable
    RemoverResultRepository.RemoverResult getLastPage();

    /** The result repository of the edit session (StudyEditDependencies.getFinisher). */
    @NonNull
    RemoverResultRepository getFinisher();

    @NonNull
    default RemoverResultRepository getPageGroup() {
        return getFinisher();
    }

    RemoverResultRepository.RemoverResult getMainPage();

    String getPageKey();

    int getPageIndex();

    @Nullable
    RemoverResultRepository.RemoverResult getSelectedPage();

    @NonNull
    ExpectPageStateReader getPageState();

    CAPTURE_MODE getCaptureMode();

    @Nullable
    RemoverResultRepository.RemoverResult getCurrentPage();

    @NonNull
    PaperPageData getInfo();

    String getPaperId();

    @Nullable
    RemoverResultRepository.RemoverResult getBackPage();

    /** The action executor of the edit session (StudyEditDependencies.getActionHandler). */
    @NonNull
    ActionExecutor getActionHandler();

    @NonNull
    default ActionExecutor getTaskState() {
        return getActionHandler();
    }

    int getRotation();

    @Nullable
    String getPaperName();

    <T extends Releasable> T getModel(Class<T> clazz);

    @Nullable
    RemoverResultRepository.RemoverResult getCropPage();

    /**
     * The result shown for the page: the selected page's result (the preview key the request chain
     * writes last), or null before it exists.
     */
    @Nullable
    default RemoverResultRepository.RemoverResult getRemoverResult() {
        return getSelectedPage();
    }

    /** The raw image result of the page: its main (base image) result. */
    default RemoverResultRepository.RemoverResult getRawImage() {
        return getMainPage();
    }

    /** The image the user sees as the edit result (the selected page's result), or null. */
    @Nullable
    default ImageSet.ImageItem getEditedImage() {
        return ImageSet.ImageItem.from(getSelectedPage());
    }

    /** The filtered image (the back page's result), or null. */
    @Nullable
    default ImageSet.ImageItem getFilteredImage() {
        return ImageSet.ImageItem.from(getBackPage());
    }

    /** The origin image (the main page's result); its path is null when the origin has no file. */
    @NonNull
    default ImageSet.ImageItem getOriginImage() {
        ImageSet.ImageItem item = ImageSet.ImageItem.from(getMainPage());
        return item != null ? item : new ImageSet.ImageItem(null);
    }

    PaperClassify getClassify();

    /** The page's pay-related extra (VIP, selected style) that the export stats read. */
    @NonNull
    PaperImageExtra getExtra();

    default PaperClassify getPaperClassify() {
        return getClassify();
    }

    int getRedoCount();

    @Nullable
    String getTag();

    /**
     * 页面模型的修改入口
     */
    class PageModelWrapper {

        /**
         * Every write to the page goes through this wrapper; callers that only hold PaperPageModel
         * get the read-only interface, not the internal model.
         */
        private final PaperPageModelInternal model;

        public PageModelWrapper(@NonNull PageStateHolder stateHolder) {
            this.model = new PaperPageModelInternal(stateHolder);
        }

        /**
         * Binds the new internal model to a paper id that is already known, rather than leaving it
         * to be set later.
         */
        public PageModelWrapper(@NonNull final String paperId,@NonNull PageStateHolder stateHolder) {
            this.model = new PaperPageModelInternal(paperId, stateHolder);
        }

        public void setRotationValue(final int newValue) {
            model.setRotation(newValue);
        }

        public void setSplitIndex(@NonNull SplitIndex model) {
            this.model.getDataSource().setSplitIndex(model);
        }

        public void setOriginal(boolean newOriginal) {
            model.getExpectState().setOriginal(newOriginal);
        }

        public void setHasWatermark(boolean newValue) {
            model.getExpectState().setHasWatermark(newValue);
        }

        public void setSplitEnabled(boolean newEnabled) {
            model.getExpectState().setSplitEnabled(newEnabled);
        }

        public void setSelected(boolean newSelected) {
            model.getExpectState().setHasWatermark(newSelected);
        }

        public void setLocked(boolean newLocked) {
            model.getExpectState().setSplitEnabled(newLocked);
        }

        public void setPaperConfig(AntiTheftLayer newValue) {
            model.getExpectState().setAntiTheft(newValue);
        }

        public void setCropInfo(final Rotation2 newValue) {
            model.getExpectState().setRotation(newValue);
        }

        public void setWatermark(@Nullable CameraCaptureParams params) {
            model.setCaptureParams(params);
        }

        public void setFilterType(@NonNull final PaperFilterType newValue) {
            model.getExpectState().setFilterType(newValue);
        }

        public void setTags(List<String> newValue) {
            model.setTags(newValue);
        }

        public void setAutoCrop(final boolean newValue) {
            model.getExpectState().setOriginal(newValue);
        }

        public void setCaptureMode(CAPTURE_MODE newValue) {
            model.setCaptureMode(newValue);
        }

        public void setPageIndex(int newIndex) {
            model.setPageIndex(newIndex);
        }

        public void setPageList(PageListModel newList) {
            model.getDataSource().setPageListValue(newList);
        }

        public void setPageInfo(final CropRect newInfo) {
            this.model.getExpectState().setCropRect(newInfo);
        }

        public void setPageStatus(final CropRect newInfo) {
            setPageInfo(newInfo);
        }

        public CropRect getPageInfo() {
            return model.getExpectState().getCropRect();
        }

        public PageListModel getPageData() {
            return this.model.getDataSource().getPageList();
        }

        /** The page's detected edge: the crop quad set through setPageStatus (BookSplitHelper's split quads). */
        public CropRect getEdgeResult() {
            return getPageInfo();
        }

        public void setTimestamp(long newValue) {
            this.model.setTimestamp(newValue);
        }

        public SplitIndex getSplitIndexValue() {
            return model.getDataSource().getSplitIndex();
        }

        public void setSplitResult(@NonNull final SplitMode newValue) {
            model.setSplitMode(newValue);
        }

        public void setPaperId(String paperId) {
            model.setPaperId(paperId);
        }

        /** The page's source ("shoot", "photo" ...), kept as its paper id like the other builders do. */
        public void setSource(String source) {
            setPaperId(source);
        }

        /** The shot's file size is kept through setTimestamp (see BasePaperScanTabManager). */
        public void setFileSize(long fileSize) {
            setTimestamp(fileSize);
        }

        /** The cache key of the captured image, stored as the page's final image like an imported one. */
        public void setCacheId(String cacheKey) {
            setFinalImageUrl(cacheKey);
        }

        public void setImagePath(String cacheKey) {
            setCacheId(cacheKey);
        }

        /**
         * All pictures of one shot (a multi-focus shot takes three); the first is also the page's image
         * (setImagePath). GUESS: kept as the comma-joined "image_paths" extra, nothing else holds a list.
         */
        public void setImagePaths(List<String> imagePaths) {
            putExtra("image_paths", imagePaths == null ? null : TextUtils.join(",", imagePaths));
        }

        public void setPaperTitle(@Nullable String newValue) {
            this.model.setPaperTitle(newValue);
        }

        public void setPreCostTime(long costTime) {
            // The cost time is kept as a decimal string under "pre_cost_tm" in the extras map; for
            // example, 350 is stored as "350".
            this.model.putExtra("pre_cost_tm", String.valueOf(costTime));
        }

        public void setPaperPageInfo(final TranslateArgs newValue) {
            this.model.getExpectState().setTranslateInfo(newValue);
        }

        /**
         * 先写入结果缓存，再更新模型
         */
        public void setFinalImageUrl(String key) {
            // The URL goes into the cache under the page's final-image key with a null path,
            // before the model changes. Anyone who follows the model to that key then finds a
            // cache entry already there.
            final RemoverCacheKey cacheKey = this.model.getDataSource().getFinalImage();
            ((RequestCache) model.getCacheRepository()).createResult(cacheKey, key, null);
            model.setBaseFirstPath(key);
        }

        /**
         * The capture's output file (CyleRioTask): the local path of the page's final image, set
         * after its cache id went in through setFinalImageUrl.
         */
        public void setOutputPath(String path) {
            setFinalImagePath(path);
        }

        public void setFinalImagePath(String key) {
            // Same order as the URL setter, but the path goes in the third argument and the URL is
            // null.
            final RemoverCacheKey cacheKey = this.model.getDataSource().getFinalImage();
            ((RequestCache) model.getCacheRepository()).createResult(cacheKey, null, key);
            model.setBaseSecondPath(key);
        }

        /**
         * 先写入结果缓存，再更新模型
         */
        public void setBaseImagePath(String key) {
            // Uses the base-image key, not the final-image key, so base and final results are kept
            // in separate cache entries.
            final RemoverCacheKey cacheKey = this.model.getDataSource().getBaseImage();
            ((RequestCache) model.getCacheRepository()).createResult(cacheKey, null, key);
            model.setOriginSecondPath(key);
        }

        /**
         * 先写入结果缓存，再更新模型
         */
        public void setBaseImageUrl(String key) {
            // The URL goes in the second argument and the path is null, the reverse of
            // setBaseImagePath.
            final RemoverCacheKey cacheKey = this.model.getDataSource().getBaseImage();
            ((RequestCache) model.getCacheRepository()).createResult(cacheKey, key, null);
            model.setOriginFirstPath(key);
        }

        public PaperPageModel getPageModel() {
            return model;
        }

        /** The page written so far (the wrapper is the page builder of PaperPageModelInternal and CyleRioWindowManager). */
        public PaperPageModel build() {
            return getPageModel();
        }

        public RemoverCacheKey getImageProcessor() {
            // The key is resolved again from the current page source on every call, so it follows
            // later edits to that source.
            return ResultUrls.resolveKey(model.getDataSource());
        }

        public String getPageKey() {
            return model.getPageKey();
        }

        public Map<String, String> getExtraInfo() {
            return this.model.getExtraInfo();
        }

        public void putExtra(String key, String value) {
            this.model.putExtra(key, value);
        }

    }

    /**
     * 从页面模型中取出指定类型的子模型
     */
    class ModelHolder<T extends Releasable> {

        protected T value;

        protected ModelHolder(PageModelWrapper model, Class<T> clazz) {
            // The sub-model is fetched once, when the holder is built, and kept in value. Nested
            // types of the same interface may read the wrapper's private model field.
            value = model.model.getModel(clazz);
        }

    }
}
