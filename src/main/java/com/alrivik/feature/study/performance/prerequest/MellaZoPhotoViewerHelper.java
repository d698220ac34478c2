package com.alrivik.feature.study.performance.prerequest;

import android.os.SystemClock;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Subscribe hook of TopicPrefetchHelper.attachDisposeHandler: stamps the uptime at which the
 * request starts into the shared one-slot array that AssetCache reads.
 */
public final class MellaZoPhotoViewerHelper implements Consumer<Disposable> {

    public final long[] startTimeInfo;

    public MellaZoPhotoViewerHelper(long[] startTimeInfo) {
        this.startTimeInfo = startTimeInfo;
    }

    @Override
    public void accept(Disposable disposable) {
        startTimeInfo[0] = SystemClock.uptimeMillis();
    }
}
