/*
 * Holds the preview window's state: six one-shot event channels, observed by the presenter and
 * fired from the view, and one LiveData with the current image url.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;

public class LongImagePreviewViewModel {
    /**
     * Each channel is an EventLiveData that the presenter subscribes to in its constructor with
     * the window lifecycle owner.
     */
    private final EventLiveData<ActionContract.ActionParams2> initEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> exportEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> openEditEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> openPageEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> editEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> statEvent = new EventLiveData<>();

    /**
     * Seeded in the constructor, so getValue returns the initial url before anything is posted;
     * the presenter republishes it from updateImageUrl.
     */
    private final MutableLiveData<String> imageUrl;

    public LongImagePreviewViewModel(String url) {
        imageUrl = new MutableLiveData<>(url);
    }

    public EventLiveData<ActionContract.ActionParams2> getInitEvent() {
        return initEvent;
    }

    public MutableLiveData<String> getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the same LiveData object as getImageUrl, so path and url are one value: a post
     * through either reaches observers of both.
     */
    public MutableLiveData<String> getImagePath() {
        return getImageUrl();
    }

    public EventLiveData<ActionContract.ActionParams2> getStatEvent() {
        return statEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getEditEvent() {
        return editEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getOpenPageEvent() {
        return openEditEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getOpenEditEvent() {
        return openPageEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getExportEvent() {
        return exportEvent;
    }

}
