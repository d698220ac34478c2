/*
 * Page model that starts hidden and non-interactive: visibility is set at once, while
 * interactivity is posted.
 */
package com.alrivik.feature.study.edit.imgpreview;

import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.livedata.EventLiveData;

public class AddMorePage<T> extends PagePreviewViewModelBase<T> {

    public AddMorePage(LifecycleOwner owner) {
        super(owner);
        new EventLiveData<>();
        new EventLiveData<>();
        showLiveData.setValue(false);
        // postValue applies the value on the main thread later, not immediately.
        getInteractiveLiveData().postValue(false);
    }
}
