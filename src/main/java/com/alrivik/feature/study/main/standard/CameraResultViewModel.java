/*
 * Holds the state and one-shot events shared between a result window and its presenter. Plain
 * LiveData fields carry texts, loading and toolbar visibility, which BaseCameraResultWindow
 * observes; EventLiveData fields carry the user actions posted by the title bar and toolbar
 * callbacks and observed by the presenter side. Both groups are built in the constructor through
 * overridable init methods.
 */
package com.alrivik.feature.study.main.standard;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;

/**
 * 基础的界面参数
 */
public abstract class CameraResultViewModel {
    /**
     * Used only as the loading text, read when loading turns on.
     */
    private MutableLiveData<String> titleText;
    private MutableLiveData<Boolean> loadingVisible;
    /**
     * Posted by the title bar back button; CameraResultPresenter answers it with the exit dialog.
     */
    private EventLiveData<Object> exitEvent;
    /**
     * Shown as the title bar text.
     */
    private MutableLiveData<String> subtitleText;
    /**
     * Drives visibility of bottom toolbar function 1, the secondary action.
     */
    private MutableLiveData<Boolean> primaryToolEnabled;

    /**
     * Posted when bottom toolbar function 1 is clicked.
     */
    private EventLiveData<Object> secondaryEvent;
    /**
     * Passed to the bottom toolbar's setExportVisility.
     */
    private MutableLiveData<Boolean> saveEnabled;
    /**
     * 展示右侧导出图标
     */
    private MutableLiveData<Boolean> exportVisible;
    /**
     * 底部重新拍摄
     */
    private EventLiveData<Object> retakeEvent;
    /**
     * Posted when bottom toolbar function 0 is clicked.
     */
    private EventLiveData<Object> saveEvent;

    /**
     * Subclasses overriding either init method must still call super, or the matching getters
     * return null and the window's observe calls fail.
     */
    public CameraResultViewModel(){
        initLiveData();
        initEventStreams();
    }

    public EventLiveData<Object> getSecondaryEvent() {
        return secondaryEvent;
    }

    public MutableLiveData<Boolean> getPrimaryToolEnabled() {
        return primaryToolEnabled;
    }

    public EventLiveData<Object> getExitEvent() {
        return exitEvent;
    }

    public EventLiveData<Object> getRetakeEvent() {
        return retakeEvent;
    }

    public MutableLiveData<Boolean> getExportVisible() {
        return exportVisible;
    }

    public EventLiveData<Object> getSaveEvent() {
        return saveEvent;
    }

    public MutableLiveData<Boolean> getSaveEnabled() {
        return saveEnabled;
    }

    public MutableLiveData<String> getTitleText() {
        return titleText;
    }

    public MutableLiveData<Boolean> getLoadingVisible() {
        return loadingVisible;
    }

    public MutableLiveData<String> getSubtitleText() {
        return subtitleText;
    }

    protected void initEventStreams(){
        exitEvent = new EventLiveData<>();
        secondaryEvent = new EventLiveData<>();
        retakeEvent = new EventLiveData<>();
        saveEvent = new EventLiveData<>();
    }

    protected void initLiveData(){
        // Defaults: empty texts, loading hidden and every toolbar toggle on, so a fresh window
        // shows all toolbar functions and no overlay.
        titleText = new MutableLiveData<>("");
        loadingVisible = new MutableLiveData<>(false);
        subtitleText = new MutableLiveData<>("");
        primaryToolEnabled = new MutableLiveData<>(true);
        exportVisible = new MutableLiveData<>(true);
        saveEnabled = new MutableLiveData<>(true);
    }
}
