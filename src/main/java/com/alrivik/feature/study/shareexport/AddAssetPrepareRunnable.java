/*
 * Continues an add-asset image export on the handler once preparation finishes, first exporting
 * providers with the shared loading tip, then adding the asset images.
 */
package com.alrivik.feature.study.shareexport;

public final class AddAssetPrepareRunnable implements Runnable {
    public final AddAssetImageExportHandler handler;

    public AddAssetPrepareRunnable(AddAssetImageExportHandler handler) {
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        AddAssetImageExportHandler handler = this.handler;
        CamExportLog.i("add_asset", "prepare futures done soon");
        // A set cancel flag ends the run before either step.
        if (handler.mCancel.get()) {
            CamExportLog.i("add_asset", "is canceled");
            return;
        }
        handler.exportProviders(AddAssetImageExportHandler.loadingTip);
        handler.addAssetImages();
    }
}
