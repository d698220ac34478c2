/*
 * First step of the preparation chain: it reports the PREPARE_WALLE progress step, then starts
 * Walle initialisation and leaves the result to WalleInitListener.
 */
package com.alrivik.feature.study.privacy;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import scan.wama.WalleHelper;

class WalleInitTask implements ObservableOnSubscribe<Boolean> {

    private final PrivacyPrepareListener listener;
    /**
     * Package-visible so WalleInitListener can write slot 0 of the shared array.
     */
    final long[] costs;

    WalleInitTask(PrivacyModeController controller, PrivacyPrepareListener listener, long[] costs) {
        this.listener = listener;
        this.costs = costs;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        listener.onProgress(PrivacyPrepareProgress.PREPARE_WALLE);
        long startTime = System.currentTimeMillis();
        WalleHelper.init(new WalleInitListener(this, startTime, emitter), false);
    }
}
