/*
 * Receives the exported ID-photo bitmap and moves the saving work off the calling thread, by
 * queuing a CalveBexExportTask on the worker executor with this callback and its certificate
 * model.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import android.graphics.Bitmap;

import com.bririlin.quaramera.biz.idphoto.IExportCallback;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.ucweb.common.util.thread.ThreadManager;

class CalveBexExportCallback implements IExportCallback {
    final CalveBexEditWindow window;
    final CertificateModel certificate;

    CalveBexExportCallback(CalveBexEditWindow calveBexEditWindow, CertificateModel certificateModel) {
        this.window = calveBexEditWindow;
        this.certificate = certificateModel;
    }

    @Override
    public void onExport(boolean success, Bitmap bitmap) {
        // The success flag is not read; the bitmap is handed to the task either way.
        ThreadManager.getWorkerExecutor().execute(new CalveBexExportTask(this, bitmap, this.certificate));
    }
}
