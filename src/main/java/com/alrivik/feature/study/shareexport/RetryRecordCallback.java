/*
 * Fills a new retry record with the current file name and publishes it to the view model.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.RetryCommand;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

public final class RetryRecordCallback implements RetryCommand.RetryCallback {
    public final DefaultShareExportHandler handler;
    public final RetryCommand command;

    public RetryRecordCallback(DefaultShareExportHandler handler, RetryCommand retryCommand) {
        this.handler = handler;
        this.command = retryCommand;
    }

    @Override
    public final void onInitRetryRecord(AssetIncreaseTaskRecord assetIncreaseTaskRecord) {
        DefaultShareExportHandler handler = this.handler;
        assetIncreaseTaskRecord.setFileName(handler.mViewModel.getFileName().getValue());
        // Both updates use postValue, so this callback may run off the main thread. Observers see
        // the record and the UPLOADING state on a later main-thread pass.
        handler.mViewModel.getTaskRecord().postValue(assetIncreaseTaskRecord);
        handler.mViewModel.getUploadState().postValue(ShareExportViewModel.AssetUploadState.UPLOADING);
        // Detaching the callback means it fires at most once per RetryCommand.
        this.command.setRetryCallback(null);
    }
}
