/*
 * Function that ignores its input and builds a new request observable from the stored request and
 * image-process parameters. It then wraps each emitted item in a ResponseCache tied to the stored
 * detect rectangle.
 */
package com.alrivik.feature.study.performance.prerequest;

import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;

import io.reactivex.Observable;

public final class ImageRequestMapper implements functional.Function2 {
    public final StudyNativeRequestHepler.RequestParam imageRequest;
    public final StudyNativeRequestHepler.ImageProcessParam processParam;
    public final TopicPrefetchManager.DetectRect detectRect;

    public ImageRequestMapper(StudyNativeRequestHepler.RequestParam requestParam,
                              StudyNativeRequestHepler.ImageProcessParam processParam,
                              TopicPrefetchManager.DetectRect rect) {
        this.imageRequest = requestParam;
        this.processParam = processParam;
        this.detectRect = rect;
    }

    @Override
    public final Object apply(Object obj) {
        final Observable observable =
                StudyNativeRequestHepler.buildRequestChain(this.imageRequest,
                        this.processParam,
                        true);

        // Each item of the chain must be a Pair of answer data and stat map, because
        // ResponseCacheMapper casts it that way.
        return observable.map(new ResponseCacheMapper(detectRect));
    }
}
