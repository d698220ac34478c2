/*
 * Reports the outcome of an asset upload through the chat handler's reporter. A SUCCESS state
 * reports true with an empty message, and a FAIL state reports false with a fixed error text.
 */
package com.alrivik.feature.study.edit.export;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.chat.ScanChatUploadWrapper;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

public final class AssetUploadObserver implements Observer<ShareExportViewModel.AssetUploadState> {
    public final ChatCyleRioExportHandler$1 this$1;

    public AssetUploadObserver(ChatCyleRioExportHandler$1 r12) {
        this.this$1 = r12;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(ShareExportViewModel.AssetUploadState assetUploadState) {
        // Any other state is ignored and produces no report. The cast relies on the
        // ChatExportHandler constructor having built its chat handler as a ScanChatUploadWrapper.
        if (assetUploadState == ShareExportViewModel.AssetUploadState.SUCCESS) {
            ((ScanChatUploadWrapper) ChatExportHandler.getChatHandler(this.this$1.this$0)).getReporter().reportAddAssetResult(true, "");
        } else if (assetUploadState == ShareExportViewModel.AssetUploadState.FAIL) {
            ((ScanChatUploadWrapper) ChatExportHandler.getChatHandler(this.this$1.this$0)).getReporter().reportAddAssetResult(false, "add asset error");
        }
    }
}
