/*
 * Background step that writes the unedited photo as the "origin" export file. It builds the export
 * param from the bitmap at the model's photo size, appends it to the model's shared list and logs
 * a dev files check. The pending counter is shared with the other export tasks, and whichever task
 * takes it to zero posts true to the result flag.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.graphics.Bitmap;

import app.camera.stat.CertStats;

import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ExportParam;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class OriginExportTask implements Runnable {
    public final CertificateExportCallback owner;
    public final CertificateModel model;
    public final Bitmap bitmap;
    public final AtomicInteger pendingCount;

    public OriginExportTask(CertificateExportCallback certificateExportCallback, CertificateModel certificateModel, Bitmap bitmap, AtomicInteger atomicInteger) {
        this.owner = certificateExportCallback;
        this.model = certificateModel;
        this.bitmap = bitmap;
        this.pendingCount = atomicInteger;
    }

    public final void run() {
        CertificateExportCallback certificateExportCallback = this.owner;
        CertificateModel certificateModel = this.model;
        ExportParam buildExportParam = SelfieExportUtil.buildExportParam(certificateModel.getPhotoSize(), this.bitmap, "origin", true);
        ((CopyOnWriteArrayList) certificateModel.getExportParams()).add(buildExportParam);
        CertStats.logDevFilesCheck(buildExportParam.uri, "origin");
        if (this.pendingCount.decrementAndGet() == 0) {
            CertificateEditWindow.getEditorViewModel(certificateExportCallback.editWindow).getResultFlag().postEvent(Boolean.TRUE);
        }
    }
}
