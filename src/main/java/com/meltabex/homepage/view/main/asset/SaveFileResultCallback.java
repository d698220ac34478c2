/*
 * Handles the JS API reply to a file save. On a valid result whose saved file is non-empty it
 * reports the document and stores its path; otherwise it shows a retry toast. The finish event is
 * sent in every case.
 */
package com.meltabex.homepage.view.main.asset;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.ui.toast.ToastManager;

import app.jssdk.ResultCallback;
import app.prefs2.SharedPrefs;
import account.ids.ToolbarMenuIds;
import app.fileio2.FileUtils2;
import office.OfficeEnableChecker;
import event.EventDispatcher2;

class SaveFileResultCallback implements ResultCallback {

    final AssetItem item;
    final String uniqueId;

    SaveFileResultCallback(SKAssetListPresenter sKAssetListPresenter, String other, AssetItem assetItemView, String dstFid) {

        item = assetItemView;
        uniqueId = dstFid;
    }

    @Override
    public void onResult(JSApiResult result) {

        // A non-OK status or an empty result body both count as a failure.
        if (result.getStatus() != JSApiResult.JsResultStatus.OK || TextUtils.isEmpty(result.getResult())) {
            ToastManager.getInstance().showToast("网络异常，请重试", 0);
        } else {
            String resultStr = result.getResult();
            com.alibaba.fastjson.JSONObject R = JSON.parseObject(resultStr);
            String savePath = R.getString("savePath");
            long size = FileUtils2.getFileSize(savePath);
            // A missing or empty file at savePath is treated like the network failure above.
            if (size > 0) {
                OfficeEnableChecker.onDocumentSaved(savePath, "home_asset", item.getFid());
                // The path is stored under a key built from the id passed in as dstFid.
                String key = "flutter.sp_doc_path_" + uniqueId;
                SharedPrefs.putString(key, savePath);
            } else {
                ToastManager.getInstance().showToast("网络异常，请重试", 0);
            }
        }
        // Sent after both success and failure, so listeners always see the save end.
        EventDispatcher2.getInstance().send(ToolbarMenuIds.SAVE_FILE_FINISHED);
    }
}
