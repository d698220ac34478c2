/*
 * Holds tip-toast state for observers: a visibility flag that starts false and an event stream of
 * tip data. Its four lifecycle callbacks have empty bodies, so neither value is reset on destroy
 * or inactive.
 */
package com.alrivik.feature.study.home.toast;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ArStudyCallbacks;

public class TipsToastViewModel implements ArStudyCallbacks {

    private final MutableLiveData<Boolean> visibleLiveData = new MutableLiveData<>(false);

    private final EventLiveData<TipsToastUIData> dataLiveData = new EventLiveData<>();

    public EventLiveData<TipsToastUIData> getDataLiveData() {
        return dataLiveData;
    }

    public MutableLiveData<Boolean> getVisibleLiveData() {
        return visibleLiveData;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onInactive() {

    }

    @Override
    public void onActive() {

    }

}
