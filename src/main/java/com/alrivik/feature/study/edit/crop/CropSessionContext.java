package com.alrivik.feature.study.edit.crop;

import java.util.List;

import extrapic.AddExtraPicParams;

import app.study.imagemodel.OcrImageInfo;
import word.table.WordTask;

/**
 * Adds page, image-list and source flags to a crop request for one editing session.
 */
public class CropSessionContext extends CropRequest {

    private int pageIndex = 0;
    private List<OcrImageInfo> images;
    private WordTask cropTask;
    private boolean multiPage = false;
    private boolean autoDetected = false;
    private boolean fromExternalPdf = false;
    /** Whether the window behind the crop page is popped too when the page exits. */
    private boolean popBehindWindowWhenExit = false;
    private String category;
    private String scene;
    private String pageType;
    private String bizType;

    public List<OcrImageInfo> getImages() {
        return images;
    }

    /**
     * An explicit image list takes priority; otherwise the task's page list is used. Returns null
     * when neither is set.
     */
    public List<OcrImageInfo> resolveImages() {
        if (images != null) {
            return images;
        }
        return cropTask != null ? cropTask.getPageList() : null;
    }

    public WordTask getCropTask() {
        return cropTask;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isFromExternalPdf() {
        return fromExternalPdf;
    }

    public boolean isMultiPage() {
        return multiPage;
    }

    public boolean isAutoDetected() {
        return autoDetected;
    }

    public void setFromExternalPdf(boolean fromExternalPdf) {
        this.fromExternalPdf = fromExternalPdf;
    }

    public CropSessionContext setMultiPage(boolean multiPage) {
        this.multiPage = multiPage;
        return this;
    }

    public CropSessionContext setImages(
        List<OcrImageInfo> images) {
        this.images = images;
        return this;
    }

    public CropSessionContext setCropTask(WordTask cropTask) {
        this.cropTask = cropTask;
        return this;
    }

    public CropSessionContext setAutoDetected(boolean autoDetected) {
        this.autoDetected = autoDetected;
        return this;
    }

    public CropSessionContext setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public CropSessionContext setPopBehindWindowWhenExit(boolean popBehindWindowWhenExit) {
        this.popBehindWindowWhenExit = popBehindWindowWhenExit;
        return this;
    }

    /** The sub tab is kept as the request's subtitle (CropPerfReporter reads sub_tab from there). */
    public CropSessionContext setSubTab(String subTab) {
        setSubtitle(subTab);
        return this;
    }

    /** The tab key is kept as the request's from page (CropStatistics reports it as tab_type). */
    public CropSessionContext setTabKey(String tabKey) {
        setFromPage(tabKey);
        return this;
    }

    /** The source is kept in the request's file name slot, where CropPerfReporter reads it. */
    public CropSessionContext setSource(String source) {
        setFileName(source);
        return this;
    }

    /** The caller's extra-picture params, handed on as the request's callback listener. */
    public CropSessionContext setExtraParams(AddExtraPicParams extraParams) {
        setCallbackListener(extraParams);
        return this;
    }

    public String getCategory() {
        return category;
    }

    public String getScene() {
        return scene;
    }

    public CropSessionContext setCategory(String category) {
        this.category = category;
        return this;
    }

    public CropSessionContext setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public CropSessionContext setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public CropSessionContext setBizType(String bizType) {
        this.bizType = bizType;
        return this;
    }

    /**
     * GUESS: the business the crop session was opened for (MultiImageCropWindow hands it to
     * BackToMeltaBexHelper as the scan id, as PDFExportPreviewPresenter hands its biz).
     */
    public String getEntry() {
        return bizType;
    }

    /**
     * The key the crop's asset upload is done once under (BackToMeltaBexHelper marks it uploaded):
     * the crop request's task id. GUESS.
     */
    public String getSubEntry() {
        return getTaskId();
    }
}
