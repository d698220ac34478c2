package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;

/**
 * Tells the page-animation query that the center image has been loaded, so the page transition
 * animation can run.
 */
class TransitionReadyListener extends SubsamplingScaleImageView.g_2 {

    final CyleRioWindowManager manager;

    final ValueCallback2<Boolean> callback;

    TransitionReadyListener(CyleRioWindowManager manager, ValueCallback2<Boolean> callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        callback.onReceiveValue(true);
    }
}
