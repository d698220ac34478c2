/*
 * Exports one asset's pictures from mShareExportData to a PDF through PaperLocalExportManager, and
 * ExportFutureCallback completes the future. The file is named mFileName plus ".pdf", so "Notes"
 * gives "Notes.pdf". It goes in the camera_asset temp saver's current directory with ".export"
 * appended to that path string, so "/t/cam" gives "/t/cam.export".
 */
package com.alrivik.feature.selsara.api;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.brivanix.utils.TempImageSaver;

public final class RenvaLinTask implements Runnable {
    public final BatchExportAssetHandler.AssetItem assetItem;
    public final CallbackToFutureAdapter.Completer completer;
    public final ExportFutureResolver exportResolver;

    public RenvaLinTask(ExportFutureResolver exportResolver, BatchExportAssetHandler.AssetItem assetItem, CallbackToFutureAdapter.Completer completer) {
        this.exportResolver = exportResolver;
        this.assetItem = assetItem;
        this.completer = completer;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        ExportFutureResolver exportFutureResolver = this.exportResolver;
        PaperLocalExportManager.exportPicturesToPdf("asset", this.assetItem.mShareExportData, new ExportFutureCallback(exportFutureResolver, this.completer), TempImageSaver.forBusiness("camera_asset").getCurrentDir() + ".export", this.assetItem.mFileName + ".pdf", null);
    }
}
