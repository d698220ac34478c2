/*
 * Receives the result of an ID photo export and moves the follow-up work off the calling thread by
 * queuing an OriginExportTask on the ThreadManager executor.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.graphics.Bitmap;

import com.bririlin.quaramera.biz.idphoto.IExportCallback;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.atomic.AtomicInteger;

class CertificateExportCallback implements IExportCallback {
    final CertificateEditWindow editWindow;
    final CertificateModel clothesModel;
    /**
     * Passed on unchanged to each queued task; this class never reads or changes it.
     */
    final AtomicInteger exportCounter;

    CertificateExportCallback(
            CertificateEditWindow editWindow, 
            CertificateModel clothesModel, 
            AtomicInteger exportCounter) {
        this.editWindow = editWindow;
        this.clothesModel = clothesModel;
        this.exportCounter = exportCounter;
    }

    @Override
    public void onExport(boolean success, Bitmap bitmap) {
        // The task gets this callback, the clothes model, the bitmap as received and the counter;
        // the success flag is not passed along.
        ThreadManager.getExecutor().execute(
                new OriginExportTask(
                        this, clothesModel, bitmap, exportCounter));
    }
}
