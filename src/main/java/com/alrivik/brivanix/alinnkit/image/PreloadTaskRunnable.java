/*
 * When run, waits for WalleHelper.ensureReady(true) and then lets PreloadConsumer preload the
 * named task. The subscription is not kept, so it cannot be cancelled from here.
 */
package com.alrivik.brivanix.alinnkit.image;

import scan.wama.WalleHelper;

public final class PreloadTaskRunnable implements Runnable {
    public final String taskName;

    public PreloadTaskRunnable(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public final void run() {
        WalleHelper.ensureReady(true).subscribe(new PreloadConsumer(this.taskName));
    }
}
