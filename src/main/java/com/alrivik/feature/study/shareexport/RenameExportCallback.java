/*
 * Handles the server response to renaming an exported asset. Codes 1201 and 3100 each show their
 * own toast, and any other non-zero code shows a general toast. Code 0 applies the new name to the
 * handler, its view model and the visual-result stats. The loading indicator is dismissed in every
 * case, including a null response.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.request.Response;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.scan.visualresult.VisualResultStats;

public final class RenameExportCallback implements ValueCallback2 {
    public final DefaultShareExportHandler handler;
    public final String newName;
    public final AssetItem asset;

    public RenameExportCallback(DefaultShareExportHandler handler, String newName, AssetItem asset) {
        this.handler = handler;
        this.newName = newName;
        this.asset = asset;
    }

    @Override
    public void onReceiveValue(Object valueI) {
        DefaultShareExportHandler handler = this.handler;
        Response response = (Response) valueI;
        if (response != null) {
            int responseCode = response.getResponseCode();
            if (responseCode == 1201) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_e8702a29), 0);
            } else if (responseCode == 3100) {
                ToastManager.getInstance().showCommonToast("服务异常，持续恢复中，请稍后再试", 0);
            } else if (responseCode != 0) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_d5fc51a1), 0);
            } else {
                // The save record is written with the old mExportFileName before it is overwritten
                // below, so this call must stay ahead of that assignment.
                handler.recordSaveAsset(handler.mExportFileName, newName, asset);
                handler.sendRenameEvent(newName, asset.getFid());
                handler.mExportFileName = newName;
                // postValue lets the new file name reach the view model from any thread.
                handler.mViewModel.getFileName().postValue(newName);
                handler.mHasChangdFileName = true;
                VisualResultStats.hasChangeName = true;
                VisualResultStats.changedName = newName;
                handler.mTrace.putDimension("has_change_name", "true");
            }
        }
        handler.dismissLoading();
    }
}
