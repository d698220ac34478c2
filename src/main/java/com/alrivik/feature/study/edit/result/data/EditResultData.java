/*
 * Holds the edit state of one paper page: seven image cache keys, the origin image type, a filter
 * type, a rotation, layout and expect results, a crop rect, a load state and two layer lists. The
 * constructor uses the page id and the default origin type to derive the starting final and base
 * image keys. setExpectState copies in each component of an ExpectPageState that is marked valid.
 * copyStateFrom moves the whole state between instances and serves both getValue and setPageData.
 * The four layer getters search both lists by exact class, and setPaperStatus tells the registered
 * ModelChangeListener about the new crop rect.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.LogicLayer;
import com.alrivik.feature.study.paper.SignLayer;

import paper.edit.page.LayoutInfo;
import layout.LayoutSource;
import app.context2.Logger2;
import app.remover.HandwriteRemoveLayer;
import app.remover.OriginImageTypeKey;
import app.remover.PaperLayer;
import app.remover.RemoverCacheKey;
import app.remover.RemoverLayer;
import app.remover.RemoverStateKey;
import app.remover.TranslateLayer;
import app.remover.WatermarkRemoveLayer;
import app.paper.result.ResultCaster;
import resultcache.ResultUrls;

import java.util.ArrayList;
import java.util.List;

public class EditResultData implements MutablePaperPageData {

    /**
     * The accessors map to these fields crosswise: rawPage is set by setFinalImage and read by
     * getResultImage, and processedPage is set by setPreviewImage and read by getThumbnail.
     */
    protected RemoverCacheKey rawPage;
    protected RemoverCacheKey processedPage;
    /**
     * filteredPage is set by setOriginalImage and read by getPreview; outputPage is set by
     * setBaseImage and read by getOriginalImage; previewPage is set by setThumbnail and read by
     * getProcessedImage.
     */
    protected RemoverCacheKey filteredPage;
    protected RemoverCacheKey outputPage;
    protected RemoverCacheKey previewPage;

    protected PageListModel extraInfo;
    protected Rotation2 rotation;
    @Nullable
    protected LayoutInfo imageResult;
    protected CropRect pageModel;
    protected final String pageId;
    @Nullable
    protected PaperImageTypeValue tag;

    @Nullable
    protected ExpectPageState expectState;
    @Nullable
    protected LayoutSource stateInfo;
    @Nullable
    private ModelChangeListener listener;
    @NonNull
    protected SplitIndex splitIndex = SplitIndex.DEFAULT;

    /**
     * Read by getFinalImage and replaced by setOriginImage or by a valid primary state in
     * setExpectState.
     */
    @NonNull
    protected RemoverCacheKey cropPage;
    /**
     * Field initializers run before the constructor body, so this default is already in place when
     * the constructor builds cropPage and sourcePage from it.
     */
    @NonNull
    protected OriginImageTypeKey originImage = new OriginImageTypeKey(OriginImageType.DEFAULT);
    /**
     * Read by getBaseImage; setOriginImage rebuilds it from pageId, and a valid secondary state in
     * setExpectState replaces it.
     */
    @NonNull
    protected RemoverCacheKey sourcePage;
    @NonNull
    protected PaperFilterType cacheState = new PaperFilterType();

    /**
     * Layers set through setPoints and returned as this same list by getPoints, so callers can
     * change its contents.
     */
    @NonNull
    protected List<PaperLayer> frameList = new ArrayList<>();
    /**
     * Layers set through setImages and returned as this same list by getImages; findLayer searches
     * it before frameList.
     */
    @NonNull
    protected List<RemoverLayer> paperList = new ArrayList<>();

    /**
     * Changed by setPaperState or by a valid split state in setExpectState.
     */
    protected LoadState2 loadState = LoadState2.INITIAL;

    @Nullable
    protected RemoverStateKey paperData;

    public EditResultData(String pageId){
        this.pageId  = pageId;
        this.cropPage = ResultUrls.buildBaseUrl(pageId, originImage.getOriginImageType());
        this.sourcePage = ResultUrls.buildOriginUrl(pageId, originImage.getOriginImageType());
    }

    // Returns the first layer whose class is exactly clz, or null.
    private <T extends LogicLayer> T findLayer(Class<T> clz){
        // The copy puts paperList first, so if both lists hold a layer of the same class, the one
        // in paperList is returned.
        ArrayList<LogicLayer> layers = new ArrayList<>();
        layers.addAll(paperList);
        layers.addAll(this.frameList);
        for (LogicLayer layer : layers){
            if (layer.getClass()==clz){
                return (T)layer;
            }
        }
        return null;
    }

    @Override
    public void setImages(List<RemoverLayer> images) {
        // Copies the list and turns null into an empty list, so later changes to the caller's list
        // do not reach this object.
        paperList = images != null ? new ArrayList<>(images) : new ArrayList<>();
    }

    @Override
    public @Nullable PageListModel getPageList() {
        return extraInfo;
    }

    @Override
    public @Nullable AntiTheftLayer getPaperConfig() {
        return findLayer(AntiTheftLayer.class);
    }

    @Override
    public void setExpectState(ExpectPageState state) {
        // A null state leaves every field unchanged.
        if (state == null){
            return;
        }
        // Each component is applied only when valid, and an invalid one keeps the previous value;
        // each cast throws ClassCastException if the held object is of another type.
        if (state.getPrimaryState().isValid()){
            cropPage = (RemoverCacheKey) state.getPrimaryState().get();
        }
        if (state.getSecondaryState().isValid()){
            sourcePage = (RemoverCacheKey) state.getSecondaryState().get();
        }
        if (state.getMaskState().isValid()){
            rawPage = (RemoverCacheKey) state.getMaskState().get();
        }
        if (state.getBorderState().isValid()){
            previewPage = (RemoverCacheKey) state.getBorderState().get();
        }
        if (state.getTertiaryState().isValid()){
            processedPage = (RemoverCacheKey) state.getTertiaryState().get();
        }
        if (state.getFallbackState().isValid()){
            filteredPage = (RemoverCacheKey) state.getFallbackState().get();
        }
        if (state.getQuaternaryState().isValid()){
            outputPage = (RemoverCacheKey) state.getQuaternaryState().get();
        }
        if (state.getLayoutState().isValid()){
            imageResult = (LayoutInfo) state.getLayoutState().get();
        }
        if (state.getCropInfoState().isValid()){
            extraInfo = (PageListModel) state.getCropInfoState().get();
        }
        if (state.getImageInfoState().isValid()){
            tag = (PaperImageTypeValue) state.getImageInfoState().get();
        }
        if (state.getSplitState().isValid()){
            // The split state goes into loadState, not into splitIndex.
            loadState = (LoadState2) state.getSplitState().get();
        }
        if (state.getSplitIndexState().isValid()){
            splitIndex = (SplitIndex) state.getSplitIndexState().get();
        }
    }

    @Override
    public void setFilterType(PaperFilterType paperFilterType) {
        cacheState = paperFilterType;
    }

    @Override
    public @Nullable SignLayer getPaperStyle() {
        return findLayer(SignLayer.class);
    }

    @Override
    public @NonNull RemoverCacheKey getBaseImage() {
        return sourcePage;
    }

    @Override
    public @Nullable HandwriteRemoveLayer getCropResult() {
        return findLayer(HandwriteRemoveLayer.class);
    }

    @Override
    public @Nullable WatermarkRemoveLayer getLayout() {
        return findLayer(WatermarkRemoveLayer.class);
    }

    @Override
    public RemoverCacheKey getOriginalImage() {
        return outputPage;
    }

    @Override
    public @Nullable RemoverCacheKey getProcessedImage() {
        return previewPage;
    }

    @Override
    public Rotation2 getSplitConfig() {
        return rotation;
    }

    @Override
    public void setOcrResult(@Nullable LayoutInfo result) {
        imageResult = result;
    }

    @Override
    public void setCropArea(RemoverStateKey cropArea) {
        paperData = cropArea;
    }

    @Override
    public @Nullable RemoverStateKey getExtraData() {
        return paperData;
    }

    @Override
    public void setBaseImage(@NonNull RemoverCacheKey baseImage) {
        this.outputPage = baseImage;
    }

    @Override
    public @NonNull RemoverCacheKey getFinalImage() {
        return cropPage;
    }

    @Override
    public void setOriginImage(@NonNull OriginImageTypeKey origin, @NonNull RemoverCacheKey finalImage) {
        // Both arguments are required to be non-null.
        Logger2.assertTrue(origin != null);
        Logger2.assertTrue(finalImage != null);
        originImage = origin;
        OriginImageType originImageType = origin.getOriginImageType();
        // The base key is rebuilt from pageId and the new origin type, while the final key is
        // taken as given.
        sourcePage = ResultUrls.buildOriginUrl(pageId, originImageType);
        cropPage = finalImage;
    }

    @Override
    public SplitIndex getSplitIndex() {
        return splitIndex;
    }

    @Override
    public void setOriginalImage(RemoverCacheKey originalImage) {
        this.filteredPage = originalImage;
    }

    @Override
    public RemoverCacheKey getThumbnail() {
        return processedPage;
    }

    @Override
    public void setFinalImage(RemoverCacheKey finalImage) {
        rawPage = finalImage;
    }

    @Override
    public RemoverCacheKey getPreview() {
        return filteredPage;
    }

    @Override
    public void setPreviewImage(RemoverCacheKey previewImage) {
        processedPage = previewImage;
    }

    @Override
    public @Nullable TranslateLayer getCropArea() {
        return findLayer(TranslateLayer.class);
    }

    @Override
    public @NonNull PaperFilterType getFilterType() {
        return cacheState;
    }

    @Override
    public Object getValue() {
        // The copy keeps this pageId and every copied field, but its listener stays null.
        EditResultData target = new EditResultData(this.pageId);
        copyStateFrom(this, target);
        return target;
    }

    @Override
    public PaperImageTypeValue getImageType() {
        return tag;
    }

    @Override
    public void applyExpectState(ExpectPageState state) {
        expectState = state;
    }

    @Override
    public ExpectPageState getExpectState() {
        return expectState;
    }

    @Override
    public @NonNull OriginImageTypeKey getBorder() {
        return originImage;
    }

    @Override
    public void setPageData(ExpectPageData pageData) {
        // Overwrites this page's state in place with pageData's state, keeping pageId and
        // listener, and sends no listener callback.
        copyStateFrom(pageData, this);
    }

    @Override
    public int getRotation() {
        // A missing rotation reads as 0 degrees.
        return rotation != null ? rotation.getDegrees() : 0;
    }

    @Override
    public @NonNull LoadState2 getState() {
        return loadState;
    }

    @Override
    public @NonNull List<RemoverLayer> getImages() {
        return paperList;
    }

    @Override
    public void setPoints(List<PaperLayer> points) {
        frameList = points != null ? new ArrayList<>(points) : new ArrayList<>();
    }

    @Override
    public boolean isCropped() {
        // Depends on the field set by applyExpectState or by a copy; setExpectState unpacks a
        // state without storing it here.
        return expectState != null
                && expectState.getFilterType() != null
                && expectState.getFilterType().isEnabled();
    }

    @Override
    public void setSplitIndex(@NonNull SplitIndex index) {
        splitIndex = index;
    }

    @Override
    public String getPageName() {
        return pageId;
    }

    @Override
    public @NonNull List<PaperLayer> getPoints() {
        return frameList;
    }

    @Override
    public void setPageListValue(@Nullable PageListModel pageListValue) {
        extraInfo = pageListValue;
    }

    @Override
    public void setThumbnail(RemoverCacheKey thumbnail) {
        previewPage = thumbnail;
    }

    @Override
    public @Nullable RemoverCacheKey getResultImage() {
        return rawPage;
    }

    @Override
    public void setState(@Nullable ModelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public @Nullable LayoutSource getExpectResult() {
        return stateInfo;
    }

    @Override
    public @Nullable LayoutInfo getOcrResult() {
        return imageResult;
    }

    @Override
    public @Nullable RemoverCacheKey getHdImage() {
        // Built fresh on each call from pageId with the A3_HD type, whatever originImage currently
        // holds.
        return ResultUrls.buildOriginUrl(pageId, OriginImageType.A3_HD);
    }

    @Override
    public @Nullable LayoutSource getAsyncInfo() {
        return getExpectResult();
    }

    @Override
    public void setSplitConfig(Rotation2 splitConfig) {
        rotation = splitConfig;
    }

    @Override
    public void setPaperStatus(CropRect model) {
        // The field is set before the listener runs, so a listener that calls getPaperStatus sees
        // the new model.
        pageModel = model;
        if (listener != null) {
            listener.onPageModelChanged(model);
        }
    }

    @Override
    public CropRect getPaperStatus() {
        return pageModel;
    }

    @Override
    public void setImageType(PaperImageTypeValue imageType) {
        tag = imageType;
    }

    @Override
    public void setExpectResult(LayoutSource expectResult) {
        stateInfo = expectResult;
    }

    @Override
    public void setPaperState(@NonNull LoadState2 state) {
        loadState = state;
    }

    // Copies every field of src into dst, duplicating the layer lists.
    private static void copyStateFrom(ExpectPageData src, EditResultData dst) {
        // Each value is converted to its field type through ResultCaster.cast, except the layout
        // and expect results, which are assigned directly.
        dst.expectState = src.getExpectState() != null ? src.getExpectState().copy() : null;
        dst.cropPage = ResultCaster.cast(src.getFinalImage(), RemoverCacheKey.class);
        dst.sourcePage = ResultCaster.cast(src.getBaseImage(), RemoverCacheKey.class);
        dst.rawPage = ResultCaster.cast(src.getResultImage(), RemoverCacheKey.class);
        dst.previewPage = ResultCaster.cast(src.getProcessedImage(), RemoverCacheKey.class);
        dst.processedPage = ResultCaster.cast(src.getThumbnail(), RemoverCacheKey.class);
        dst.filteredPage = ResultCaster.cast(src.getPreview(), RemoverCacheKey.class);
        dst.outputPage = ResultCaster.cast(src.getOriginalImage(), RemoverCacheKey.class);
        dst.splitIndex = src.getSplitIndex();
        dst.originImage = ResultCaster.cast(src.getBorder(), OriginImageTypeKey.class);
        dst.cacheState = ResultCaster.cast(src.getFilterType(), PaperFilterType.class);
        dst.rotation = ResultCaster.cast(src.getSplitConfig(), Rotation2.class);
        dst.extraInfo = ResultCaster.cast(src.getPageList(), PageListModel.class);
        dst.imageResult = src.getOcrResult();
        dst.stateInfo = src.getExpectResult();
        dst.pageModel = ResultCaster.cast(src.getPaperStatus(), CropRect.class);
        dst.paperData = ResultCaster.cast(src.getExtraData(), RemoverStateKey.class);
        dst.loadState = ResultCaster.cast(src.getState(), LoadState2.class);
        dst.tag = ResultCaster.cast(src.getImageType(), PaperImageTypeValue.class);

        // Both new lists are filled before dst's lists are cleared, so a call with src and dst as
        // the same object keeps its layers.
        List<PaperLayer> newAreas = new ArrayList<>();
        List<RemoverLayer> newResults = new ArrayList<>();
        for (PaperLayer layer : src.getPoints()) {
            // The cast throws ClassCastException if a layer's getValue returns some other type.
            newAreas.add((PaperLayer) layer.getValue());
        }
        for (RemoverLayer layer : src.getImages()) {
            newResults.add((RemoverLayer) layer.getValue());
        }
        // The lists are cleared and refilled in place, so a list reference taken earlier from
        // getPoints or getImages shows the new layers.
        dst.frameList.clear();
        dst.frameList.addAll(newAreas);
        dst.paperList.clear();
        dst.paperList.addAll(newResults);
    }
}
