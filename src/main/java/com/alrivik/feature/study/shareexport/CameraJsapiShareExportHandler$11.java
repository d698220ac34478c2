/*
 * Uploads an exported PDF from a worker thread to object storage under a fresh name, and hands the
 * upload result, together with the export params, to PdfExportResultConsumer.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.UUID;

import history.search.ErrorConsumer;
import rx.schedulers.SchedulerProvider;
import oss.upload2.OssUploader;

class CameraJsapiShareExportHandler$11 implements Runnable {
    final CameraJsapiShareExportHandler handler;
    final String filePath;
    final ExportCallback.ExportParams exportParams;

    CameraJsapiShareExportHandler$11(CameraJsapiShareExportHandler cameraJsapiShareExportHandler, String str, ExportCallback.ExportParams exportParams) {
        this.handler = cameraJsapiShareExportHandler;
        this.filePath = str;
        this.exportParams = exportParams;
    }

    @Override
    public void run() {
        // The object name is a random UUID, an underscore and the current millis, then ".pdf", so
        // repeated exports of one file get distinct names. Upload errors go to ErrorConsumer
        // instead of the result consumer.
        OssUploader.upload(new HashMap<>(), UUID.randomUUID().toString() + "_" + System.currentTimeMillis() + ".pdf",
                "pdf_export_dir", this.filePath, null).subscribeOn(SchedulerProvider.from(ThreadManager.getWorkerExecutor())).subscribe(new PdfExportResultConsumer(this, this.exportParams), new ErrorConsumer());
    }
}
