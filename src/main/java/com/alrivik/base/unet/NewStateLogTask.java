/*
 * Logs its fixed message under the "UNet.init" tag when run, so the log call can be queued as a
 * Runnable on another thread.
 */
package com.alrivik.base.unet;

import com.uc.sdk.ulog.ULog;

public final class NewStateLogTask implements Runnable {
    public final String message;
    public NewStateLogTask(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        ULog.i("UNet.init", message);
    }
}
