package com.alrivik.feature.study.edit.topiccrop;

import app.quabetor.CropNodeGroup;

/**
 * What the topic crop window is opened with: the page and its boxes, which controls it shows, the
 * stat fields, and who gets the result.
 */
public class CropUiState {
    private CropNodeGroup cropConfig;
    private boolean cutEnabled;
    private boolean showOneMore;
    private boolean manualEnabled;
    private boolean showBack;
    private String extraTag;
    private String entry;
    private String pageType;
    private String tabType;
    private String subTab;
    private ResultCallback listener;

    public void setCropConfig(CropNodeGroup cropConfig) {
        this.cropConfig = cropConfig;
    }

    public void setCutEnabled(boolean cutEnabled) {
        this.cutEnabled = cutEnabled;
    }

    public void setShowOneMore(boolean showOneMore) {
        this.showOneMore = showOneMore;
    }

    /** Manual mode: the window adds a default box once the image has loaded. */
    public boolean isManualEnabled() {
        return manualEnabled;
    }

    public void setManualEnabled(boolean manualEnabled) {
        this.manualEnabled = manualEnabled;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void setSubTab(String subTab) {
        this.subTab = subTab;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }
}
