/*
 * Holds a single EventLiveData of image tool actions, created together with the controller and
 * handed out unchanged by getActions.
 */
package com.alrivik.feature.study.reorder.imagepage;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;

public class ImagePageMgrController {

    private EventLiveData<ImageMgrToolItem.Action> actions = new EventLiveData<>();

    public ImagePageMgrController() {
        new MutableLiveData<>(Boolean.FALSE);
    }

    public EventLiveData<ImageMgrToolItem.Action> getActions() {
        return actions;
    }
}
