/*
 * When the subsampling image view reports completion, prepares the shared 'paper_edit'
 * transition's views for the window with a ViewsReadyCallback, then reports true to the optional
 * callback.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionManager;
import com.bririlin.kmp.base.utils.ValueCallback2;

class CyleRioWindowManager$TransitionReadyListener extends SubsamplingScaleImageView.ImageEventAdapter {

    final CyleRioWindowManager windowManager;

    final ValueCallback2<Boolean> callback;

    CyleRioWindowManager$TransitionReadyListener(CyleRioWindowManager manager, ValueCallback2<Boolean> callback) {
        super();
        windowManager = manager;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        MTransition transition = TransitionManager.getInstance().getOrCreate("paper_edit");
        transition.getViews().prepare(CyleRioWindowManager.getWindow(windowManager), new CyleRioWindowManager$TransitionReadyListener$ViewsReadyCallback(this, transition));
        // True is reported once prepare returns; nothing here waits for onReady to have run.
        if (callback != null) {
            callback.onReceiveValue(true);
        }
    }
}
