/*
 * Final step of the privacy-mode preparation chain. It preloads the second module list through the
 * Walle service and emits true when the preload succeeds, which lets the chain's final consumer
 * run. A timeout becomes an error that ends the chain. The elapsed time goes into costs[3], the
 * slot PrivacyModeController sends in the finish report.
 */
package com.alrivik.feature.study.privacy;

import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;

import java.util.LinkedList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ModelPreloadTask implements ObservableOnSubscribe<Boolean> {

    private final PrivacyModeController controller;
    /**
     * Shared with the other preparation tasks, and each task writes only its own slot.
     */
    private final long[] costs;

    ModelPreloadTask(PrivacyModeController controller, long[] costs) {
        this.controller = controller;
        this.costs = costs;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        long startTime = System.currentTimeMillis();
        LinkedList<String> modules = new LinkedList<>();
        // Copying into a fresh list means a null or empty module list still gives an empty request
        // instead of an exception.
        if (PrivacyModeController.getSecondModules(controller) != null
                && !PrivacyModeController.getSecondModules(controller).isEmpty()) {
            modules.addAll(PrivacyModeController.getSecondModules(controller));
        }
        WalleServiceProxy.getInstance().preLoadMNNCVTask(modules, new MNNCVPreloadCallback() {
            @Override
            public void onPreloadStart(String s) {
            }

            @Override
            public void onPreloadSuccess(String s) {
                // Time is measured from subscribe to the callback: subscribing at 1000 ms and
                // succeeding at 1450 ms stores 450.
                costs[3] = System.currentTimeMillis() - startTime;
                emitter.onNext(true);
            }

            @Override
            public void onPreloadTimeout(String s) {
                costs[3] = System.currentTimeMillis() - startTime;
                emitter.onError(new Throwable("preload failed"));
            }
        });
    }
}
