/*
 * When run, hands a stored record to a stored callback, and does nothing if the callback is null.
 */
package com.alrivik.feature.study.main.util;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;

public final class UploadResultRunnable implements Runnable {
    public final ValueCallback2 callback;
    public final AssetIncreaseTaskRecord record;

    public UploadResultRunnable(ValueCallback2 callback, AssetIncreaseTaskRecord record) {
        this.callback = callback;
        this.record = record;
    }

    @Override
    public final void run() {
        ValueCallback2 callback = this.callback;
        if (callback != null) {
            // The record is passed on as is, even when it is null.
            callback.onReceiveValue(this.record);
        }
    }
}
