package com.alrivik.feature.study.main.productright;

/**
 * Posted with a delay when a request wants loading: shows the loading view without text and arms
 * the request timeout, so an answer that never comes ends in error code 5.
 */
public final class ShowLoadingTask implements Runnable {
    /** The network call itself gives up after 10 s connect + 10 s read. */
    private static final long TIMEOUT_MILLIS = (10 + 10) * 1000L;

    public final CameraProductRightRequestHelper helper;

    public ShowLoadingTask(CameraProductRightRequestHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        CameraProductRightRequestHelper.showLoading(helper, "", TIMEOUT_MILLIS);
    }
}
