/*
 * Holds the observable state of a sign edit screen: six ActionParams2 event channels for page
 * actions, a title, a sign count, an enabled flag, an event channel for sign items, and the
 * lifecycle owner to observe them with. Subclasses supply the maximum sign count and whether sign
 * mode is on, while callers fetch each holder through its getter to post to or observe it.
 */
package com.alrivik.feature.study.edit.sign.edit;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract.ActionParams2;

public abstract class SignEditViewModel {
    /**
     * The lettered fields are not mapped in order: preview uses A, sign B, scan C, crop D, retake
     * E and save F, as the getters below show.
     */
    private final EventLiveData<ActionParams2> pageStateA;
    private final EventLiveData<ActionParams2> pageStateB;
    private final EventLiveData<ActionParams2> pageStateC;
    private final EventLiveData<ActionParams2> pageStateD;
    private final EventLiveData<ActionParams2> pageStateE;
    private final EventLiveData<ActionParams2> pageStateF;
    private final MutableLiveData<String> titleText;
    /**
     * Protected so subclasses can update the count directly, for example when comparing it against
     * getMaxSignCount.
     */
    protected final MutableLiveData<Integer> signCount;
    private final MutableLiveData<Boolean> enabledState;
    private final EventLiveData<SignItem> signItemState;
    /**
     * Stays null until bindLifecycleOwner is called, so getLifecycleOwner returns null before
     * that.
     */
    private LifecycleOwner lifecycleOwner;

    public SignEditViewModel() {
        this.pageStateA = new EventLiveData();
        this.pageStateB = new EventLiveData();
        this.pageStateC = new EventLiveData();
        this.pageStateD = new EventLiveData();
        this.pageStateE = new EventLiveData();
        this.pageStateF = new EventLiveData();
        this.titleText = new MutableLiveData();
        // Only the sign count starts with a value, 0; the title and enabled holders start with
        // none until something sets them.
        this.signCount = new MutableLiveData(0);
        this.enabledState = new MutableLiveData();
        this.signItemState = new EventLiveData();
    }

    public void bindLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public EventLiveData<ActionParams2> getScanResult() {
        return this.pageStateC;
    }

    public EventLiveData<ActionParams2> getPreviewResult() {
        return this.pageStateA;
    }

    public EventLiveData<ActionParams2> getCropResult() {
        return this.pageStateD;
    }

    public EventLiveData<ActionParams2> getSaveResult() {
        return this.pageStateF;
    }

    public EventLiveData<ActionParams2> getRetakeResult() {
        return this.pageStateE;
    }

    public EventLiveData<ActionParams2> getSignResult() {
        return this.pageStateB;
    }

    public EventLiveData<SignItem> getSignItemResult() {
        return this.signItemState;
    }

    public MutableLiveData<String> getTitle() {
        return this.titleText;
    }

    public MutableLiveData<Integer> getSignCount() {
        return this.signCount;
    }

    public MutableLiveData<Boolean> getEnabled() {
        return this.enabledState;
    }

    public LifecycleOwner getLifecycleOwner() {
        return this.lifecycleOwner;
    }

    public abstract int getMaxSignCount();

    public abstract boolean isSignMode();

    /**
     * Sets a null event on the sign item channel, so observers of getSignItemResult must be ready
     * for a null item.
     */
    public void resetSignItems() {
        this.signItemState.setEvent(null);
    }
}
