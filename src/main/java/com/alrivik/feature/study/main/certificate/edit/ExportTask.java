/*
 * Background step of a selfie export. It builds one export file for the model's photo size from
 * the given bitmap in the given format, appends it to the model's shared export list and logs a
 * dev files check. A pending counter is shared by all the tasks of one export, and the task that
 * brings it to zero posts true on the view model's result flag, telling observers that every file
 * is in.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.graphics.Bitmap;

import app.camera.stat.CertStats;

import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ExportParam;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExportTask implements Runnable {
    public final CertificateEditWindow.ExportCallback owner;
    public final CertificateModel model;
    public final Bitmap bitmap;
    public final String format;
    public final AtomicInteger pendingCount;

    public ExportTask(CertificateEditWindow.ExportCallback exportCallback, CertificateModel certificateModel, Bitmap bitmap, String str, AtomicInteger atomicInteger) {
        this.owner = exportCallback;
        this.model = certificateModel;
        this.bitmap = bitmap;
        this.format = str;
        this.pendingCount = atomicInteger;
    }

    public final void run() {
        CertificateEditWindow.ExportCallback exportCallback = this.owner;
        CertificateModel certificateModel = this.model;
        ExportParam buildExportParam = SelfieExportUtil.buildExportParam(certificateModel.getPhotoSize(), this.bitmap, this.format, true);
        ((CopyOnWriteArrayList) certificateModel.getExportParams()).add(buildExportParam);
        if (this.pendingCount.decrementAndGet() == 0) {
            CertificateEditWindow.getEditorViewModel(exportCallback.outer).getResultFlag().postEvent(Boolean.TRUE);
        }
        CertStats.logDevFilesCheck(buildExportParam.uri, this.format);
    }
}
