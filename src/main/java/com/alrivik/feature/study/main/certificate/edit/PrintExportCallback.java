/*
 * Receives the exported bitmap from the photo editor and moves the work to the background
 * executor. There a PrintLayoutTask writes the format file and, when printEnabled is set, the
 * tiled print sheet. The pending counter and printEnabled flag are handed on as received.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.graphics.Bitmap;

import com.bririlin.quaramera.biz.idphoto.IExportCallback;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.atomic.AtomicInteger;

class PrintExportCallback implements IExportCallback {

    final CertificateEditWindow window;
    final CertificateModel model;
    final AtomicInteger pendingCount;
    final boolean printEnabled;

    PrintExportCallback(CertificateEditWindow window, CertificateModel model, AtomicInteger pendingCount, boolean printEnabled) {
        this.window = window;
        this.model = model;
        this.pendingCount = pendingCount;
        this.printEnabled = printEnabled;
    }

    @Override
    public void onExport(boolean isSuccess, Bitmap output) {
        ThreadManager.getBackgroundExecutor().execute(new PrintLayoutTask(this, model, output, pendingCount, printEnabled));
    }
}
