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
    public final MutableLiveData<Boolean> getStatData() {
        return secondFlag;
    }

    @NotNull
    public final MutableLiveData<Boolean> getShowData() {
        return firstFlag;
    }

    @NotNull
    public final MutableLiveData<Boolean> getHideData() {
        return thirdFlag;
    }

    @NotNull
    public final MutableLiveData<Boolean> getMarkData() {
        return fourthFlag;
    }

    /**
     * The result bottom bar's capture ("search again") click: the stat channel, which the
     * presenter reports as question_again.
     */
    @NotNull
    public final MutableLiveData<Boolean> getCaptureClicked() {
        return getStatData();
    }

    /**
     * The bottom bar's deep-seek entrance came up: the show channel (the presenter's deep-seek
     * trace onShow).
     */
    @NotNull
    public final MutableLiveData<Boolean> getDeepSeekShown() {
        return getShowData();
    }

    /**
     * The deep-seek entrance was tapped: the hide channel (the presenter's deep-seek trace onHide;
     * the deep-seek page takes over the result panel).
     */
    @NotNull
    public final MutableLiveData<Boolean> getDeepSeekClicked() {
        return getHideData();
    }

    /**
     * The show channel, posted when the pop view comes up.
     */
    @NotNull
    public final MutableLiveData<Boolean> getBoolLiveData() {
        return getShowData();
    }
}
