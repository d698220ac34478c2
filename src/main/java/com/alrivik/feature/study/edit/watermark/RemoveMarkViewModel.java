/*
 * Holds the remove-mark screen's UI streams as four EventLiveData channels, for UI state,
 * free-count data, super VIP data and payment results. Views get a channel through its getter and
 * either observe it or emit to it; for example, the toolbar's back button emits null on the UI
 * state channel. The bar lifecycle callbacks from BarStateListener are all empty here.
 */
package com.alrivik.feature.study.edit.watermark;

import androidx.lifecycle.MutableLiveData;

import app.camera.brightness.BarStateListener;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;

public class RemoveMarkViewModel implements BarStateListener {

    /**
     * Which of three states the super VIP area may be in: the super VIP entry, the remaining free
     * count, or nothing shown.
     */
    public enum SuperVipUIState {
        SHOW_SVIP,
        SHOW_FREE_COUNT,
        NOT_SHOW
    }

    /**
     * One-shot UI events. RemoveToolBarLayout emits null here when its back row is tapped.
     */
    private final EventLiveData<ActionContract.ActionParams2> uiState = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> freeCountData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> svipData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> payResult = new EventLiveData<>();

    public RemoveMarkViewModel() {
        new MutableLiveData<>();
        new MutableLiveData<>();
        new MutableLiveData<>();
    }

    public EventLiveData<ActionContract.ActionParams2> getFreeCountData() {
        return freeCountData;
    }

    public EventLiveData<ActionContract.ActionParams2> getUiState() {
        return uiState;
    }

    public EventLiveData<ActionContract.ActionParams2> getSvipData() {
        return svipData;
    }

    public EventLiveData<ActionContract.ActionParams2> getPayResult() {
        return payResult;
    }

    @Override
    public void onBarCreate() {

    }

    @Override
    public void onBarHide() {

    }

    @Override
    public void onBarRelease() {

    }

    @Override
    public void onBarShow() {

    }
}
