/*
 * Turns an upload's string completion into a call to a callback that expects the upload's record,
 * with delivery reposted through ThreadManager.
 */
package com.alrivik.feature.study.main.util;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.ucweb.common.util.thread.ThreadManager;

class UploadResultCallback implements ValueCallback2<String> {
    final ValueCallback2 callback;
    final AssetIncreaseTaskRecord record;

    UploadResultCallback(SnifferAssetUploadHelper helper, final ValueCallback2<AssetIncreaseTaskRecord> callback,
                         AssetIncreaseTaskRecord record) {
        this.callback = callback;
        this.record = record;
    }

    @Override
    public void onReceiveValue(String value) {
        // The string received is not forwarded; the runnable passes on the record captured at
        // construction.
        ThreadManager.post(2, new UploadResultRunnable(callback, record));
    }
}
