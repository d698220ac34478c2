package com.alrivik.feature.study.result.pop;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;

/**
 * Four separate boolean event channels shared by the pop view and presenter. Each getter always
 * returns the same instance.
 */
public final class CameraResultPopLiveData {

    @NotNull
    private final MutableLiveData<Boolean> firstFlag = new MutableLiveData<>();

    @NotNull
    private final MutableLiveData<Boolean> secondFlag = new MutableLiveData<>();

    @NotNull
    private final MutableLiveData<Boolean> thirdFlag = new MutableLiveData<>();

    @NotNull
    private final MutableLiveData<Boolean> fourthFlag = new MutableLiveData<>();

    @NotNull
    public final MutableLiveData<Boolean> getSecondFlag() {
        return secondFlag;
    }

    @NotNull
    public final MutableLiveData<Boolean> getFirstFlag() {
        return firstFlag;
    }

    @NotNull
    public final MutableLiveData<Boolean> getThirdFlag() {
        return thirdFlag;
    }

    @NotNull
    public final MutableLiveData<Boolean> getFourthFlag() {
        return fourthFlag;
    }
}
