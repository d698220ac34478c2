/*
 * Handles the response to saving an exported asset under a new file name. Codes 1201 and 3100, and
 * any other non-zero code, each show an error toast. Code 0 records the saved asset and sends a
 * rename event. It then stores the new name on the handler, its view model, the result stats and
 * the trace, and posts a rename notification. The loading view is dismissed in every case,
 * including a null response.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.request.Response;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import event.EventCenter;
import kotlinx.serialization.json.JsonElement;
import ids.NotifyIds;
import app.scan.visualresult.VisualResultStats;

public final class UploadResultHandler implements ValueCallback2<Response<JsonElement>> {
    public final AssetShareExportHandler handler;
    public final String newFileName;
    public final AssetItem assetItem;

    public UploadResultHandler(AssetShareExportHandler handler, String newFileName, AssetItem assetItem) {
        this.handler = handler;
        this.newFileName = newFileName;
        this.assetItem = assetItem;
    }

    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public void onReceiveValue(Response<JsonElement> resp) {
        Response<JsonElement> response = resp;
        AssetShareExportHandler handler = this.handler;
        String str = this.newFileName;
        AssetItem assetItem = this.assetItem;
        if (response != null) {
            int code = response.getResponseCode();
            // Code 1201 and other non-zero codes use resource strings, while 3100 uses a fixed
            // message.
            if (code == 1201) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_e8702a29), 0);
            } else if (code == 3100) {
                ToastManager.getInstance().showCommonToast("服务异常，持续恢复中，请稍后再试", 0);
            } else if (code != 0) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_d5fc51a1), 0);
            } else {
                // This is recorded before mExportFileName is overwritten, so the record gets the
                // old name alongside the new one.
                handler.recordSaveAsset(handler.mExportFileName, str, assetItem);
                handler.sendRenameEvent(str, assetItem.getFid());
                handler.mExportFileName = str;
                // postValue lets this view model update come from a thread other than the main
                // one.
                handler.mViewModel.getFileName().postValue(str);
                handler.mHasChangdFileName = true;
                VisualResultStats.hasChangeName = true;
                VisualResultStats.changedName = str;
                handler.mTrace.putDimension("has_change_name", "true");
                EventCenter.getInstance().post(NotifyIds.EXPORT_FILE_RENAMED, str);
            }
        }
        handler.dismissLoading();
    }
}
