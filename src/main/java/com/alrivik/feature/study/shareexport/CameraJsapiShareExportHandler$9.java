/*
 * Cancels, with interruption, every future in the list that has not finished yet; it serves as the
 * timeout action posted by the completion counter.
 */
package com.alrivik.feature.study.shareexport;

import com.google.common.util.concurrent.ListenableFuture;
import com.uc.sdk.ulog.ULog;

import java.util.List;

class CameraJsapiShareExportHandler$9 implements Runnable {
    final List futureList;

    CameraJsapiShareExportHandler$9(CameraJsapiShareExportHandler cameraJsapiShareExportHandler, List list) {
        this.futureList = list;
    }

    @Override
    public void run() {
        for (ListenableFuture listenableFuture : (List<ListenableFuture>) this.futureList) {
            if (!listenableFuture.isDone()) {
                try {
                    ULog.i("WholeOcrMgr", "now is cancel future");
                    // A throw from cancel is logged and the loop moves on, so one failing future
                    // does not stop the others from being cancelled.
                    listenableFuture.cancel(true);
                } catch (Throwable th) {
                    ULog.i("WholeOcrMgr", "cancel failed " + th);
                }
            }
        }
    }
}
