/*
 * When run, subscribes to WalleHelper.observeReady(true) and lets MnnPreloadConsumer preload the
 * stored model once a true value arrives.
 */
package com.alrivik.brivanix.alinnkit.image;

import scan.wama.WalleHelper;

public final class MnnPreloadRunnable implements Runnable {
    public final String modelName;

    public MnnPreloadRunnable(String modelName) {
        this.modelName = modelName;
    }

    @Override
    public void run() {
        WalleHelper.observeReady(true).subscribe(new MnnPreloadConsumer(modelName));
    }
}
