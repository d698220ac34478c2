/*
 * Holds one Boolean EventLiveData, shared by the question menu factory and every bottom menu view
 * it creates.
 */
package com.alrivik.feature.study.main.practice.capture;

import com.alrivik.feature.study.livedata.EventLiveData;

public class BottomMenuState {
    private final EventLiveData<Boolean> liveData;

    public BottomMenuState() {
        new EventLiveData<Boolean>();
        this.liveData = new EventLiveData<>();
    }

    public EventLiveData<Boolean> getLiveData() {
        return liveData;
    }
}
