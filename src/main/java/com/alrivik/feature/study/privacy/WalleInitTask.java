package com.alrivik.feature.study.privacy;

import reactive.Emitter;
import reactive.ObservableSource;
import walle.WalleHelper;

/**
 * First stage: reports progress, then initialises Walle. Its result arrives later through
 * WalleInitListener.
 */
class WalleInitTask implements ObservableSource<Boolean> {

    private final PrivacyPrepareListener listener;
    /**
     * Package-visible so WalleInitListener can write slot 0.
     */
    final long[] costs;

    WalleInitTask(PrivacyModeController controller, PrivacyPrepareListener listener, long[] costs) {
        this.listener = listener;
        this.costs = costs;
    }

    @Override
    public void subscribe(Emitter<Boolean> emitter) throws Exception {
        listener.onProgress(PrivacyPrepareProgress.PREPARE_WALLE);
        long startTime = System.currentTimeMillis();
        WalleHelper.init(new WalleInitListener(this, startTime, emitter), false);
    }
}
