package com.alrivik.feature.study.main.errorbook;

import com.alrivik.feature.study.crop.CameraCropPresenter;
import com.alrivik.feature.study.performance.prerequest.PrefetchMatchState;

import io.reactivex.functions.Function;

/**
 * Pass-through step of the wrong-question crop pipeline: reports the crop stats with the prefetch
 * match state as a side effect and returns the same image cache key.
 */
public final class PresenterPrefetchFunction implements Function<String, String> {
    public final CameraCropPresenter owner;
    public final PrefetchMatchState prefetchMatchState;

    public PresenterPrefetchFunction(CameraCropPresenter owner, PrefetchMatchState prefetchMatchState) {
        this.owner = owner;
        this.prefetchMatchState = prefetchMatchState;
    }

    @Override
    public String apply(String key) {
        // Runs once per key passing through, so stats are reported once per crop.
        owner.reportCropStats(prefetchMatchState);
        return key;
    }
}
