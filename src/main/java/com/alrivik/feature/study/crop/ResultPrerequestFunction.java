/*
 * A pass-through RxJava function over the request result builder. It reports the presenter's crop
 * statistics for the given prefetch match state as a side effect and returns the same builder
 * unchanged.
 */
package com.alrivik.feature.study.crop;

import com.alrivik.feature.study.performance.prerequest.PrefetchMatchState;
import com.alrivik.feature.study.result.CameraResultBuilder;

import io.reactivex.functions.Function;

public final class ResultPrerequestFunction implements Function<CameraResultBuilder.RequestResultBuilder, CameraResultBuilder.RequestResultBuilder> {
    public final CameraCropPresenter owner;
    public final PrefetchMatchState prerequestHelper;

    public ResultPrerequestFunction(CameraCropPresenter owner, PrefetchMatchState prerequestHelper) {
        this.owner = owner;
        this.prerequestHelper = prerequestHelper;
    }

    @Override
    public CameraResultBuilder.RequestResultBuilder apply(CameraResultBuilder.RequestResultBuilder builder) {
        owner.reportCropStats(prerequestHelper);
        return builder;
    }
}
