/*
 * Holds the cancel and confirm events of one handwriting window, shared between the title bar that
 * fires them and the window and presenter that observe them.
 */
package com.alrivik.feature.study.edit.sign.write;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;

public class SignWriteEvents {

    private final EventLiveData<ActionContract.ActionParams2> cancelEvent = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> confirmEvent = new EventLiveData<>();

    public EventLiveData<ActionContract.ActionParams2> getCancelEvent() {
        return cancelEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getConfirmEvent() {
        return confirmEvent;
    }
}
