/*
 * Groups the LiveData streams of the license scan screen. Recognize, retake and page results and
 * the success flag are one-shot EventLiveData values, and the loading flag is a plain
 * MutableLiveData. Each getter returns the live instance, so callers post and observe through the
 * same objects.
 */
package com.alrivik.feature.study.main.license.model;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.license.LicenseType;

public class LicenseLiveDataHolder {

    private final EventLiveData<LicenseType> recognizeResult = new EventLiveData<>();

    private final EventLiveData<LicenseType> retakeResult = new EventLiveData<>();

    /**
     * Starts as true, so an observer sees the loading state until some caller posts false.
     */
    private final MutableLiveData<Boolean> loadingFlag = new MutableLiveData<>(true);

    private final EventLiveData<LicenseType> pageResult = new EventLiveData<>();

    private final EventLiveData<Boolean> successFlag = new EventLiveData<>();

    public EventLiveData<LicenseType> getRecognizeResult() {
        return recognizeResult;
    }

    public EventLiveData<LicenseType> getRetakeResult() {
        return retakeResult;
    }

    public EventLiveData<Boolean> getSuccessFlag() {
        return successFlag;
    }

    public MutableLiveData<Boolean> getLoadingFlag() {
        return loadingFlag;
    }

    public EventLiveData<LicenseType> getPageResult() {
        return pageResult;
    }
}
