/*
 * Saves the export data's images to a folder under the exporter's file name base and reports the
 * result to an ExportCallback. On success the saved paths go to onFilesReady with no dialog shown
 * and the gallery as the open target. On failure onError gets code 2 with a description of the
 * data.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportUtils;
import com.alrivik.feature.study.shareexport.ShareExportData;

import java.util.ArrayList;

public final class CopyImageTask implements Runnable {
    public final PaperLocalExportManager.JpegExporter val$exportSession;
    public final ShareExportData val$exportData;
    public final ExportCallback val$callback;

    public CopyImageTask(PaperLocalExportManager.JpegExporter jpegExporter, ShareExportData shareExportData, ExportCallback exportCallback) {
        this.val$exportSession = jpegExporter;
        this.val$exportData = shareExportData;
        this.val$callback = exportCallback;
    }

    @Override
    public final void run() {
        // getClass() forces a NullPointerException here if the exporter is null, before any files
        // are written.
        this.val$exportSession.getClass();
        // This list is passed to saveImagesToFolder, and its contents are then reported as the
        // exported file paths.
        ArrayList arrayList = new ArrayList();
        if (ShareExportUtils.saveImagesToFolder(this.val$exportData, this.val$exportSession.fileNameBase, arrayList)) {
            ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
            exportParams.isShowDialog = false;
            exportParams.openDialog = ExportCallback.OpenDialog.GALLERY;
            this.val$callback.onFilesReady((String[]) arrayList.toArray(new String[0]), exportParams);
        } else {
            this.val$callback.onError(2, PaperLocalExportManager.describeExportData(this.val$exportData) + "copy image error");
        }
    }
}
