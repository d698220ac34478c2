/*
 * HTTP callback that turns a copy-shared-files response into Rx emissions on the given emitter.
 * Every failure path emits an RxCustomException whose code is offset by 20000. The single success
 * path posts asset-added notifications to the JS SDK and the event center. It then emits one
 * MockAssetItem built from the returned fid and file name, and completes. The handler reference is
 * stored but not read here.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bririlin.scank.feature.asset.model.MockAssetItem;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.shareexport.model.CopyShareFilesResponseData;

import org.json.JSONObject;

import event.EventCenter;
import event.NotificationIds;

import io.reactivex.ObservableEmitter;

class CopyFilesCallback extends HttpSimpleCallback {

    /**
     * Request id included in error messages so failures can be matched to their request.
     */
    final String chid;
    final ObservableEmitter emitter;
    final AssetRiverDeepHandler handler;

    CopyFilesCallback(AssetRiverDeepHandler handler, String chid, ObservableEmitter emitter) {
        this.handler = handler;
        this.chid = chid;
        this.emitter = emitter;
    }

    @Override
    public void onFailure(HttpRequest request, HttpException e) {
        String msg = "chid : " + chid + " " + e.getMessage();
        // Transport failures add 20000 to the HTTP error code, so error code 5 becomes 20005.
        RxCustomException exception = new RxCustomException(e.errorCode() + 20000, msg);
        emitter.onError(exception);
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {
        String msg = "chid : " + chid + " ";
        // The response's error text is appended to the chid prefix only when present.
        if (response.error() != null && response.error().getMessage() != null) {
            msg = msg + response.error().getMessage();
        }
        int statusCode = response.statusCode();
        ObservableEmitter emitter = this.emitter;
        if (statusCode == 200) {
            // A 200 body is parsed and then checked in this order: null body, non-zero business
            // code, empty fid, non-zero save type.
            CopyShareFilesResponseData responseData = JSON.parseObject(response.string(), CopyShareFilesResponseData.class);
            if (responseData == null) {
                emitter.onError(new RxCustomException(response.statusCode() + 20000, msg));
            } else if (responseData.getCode() != 0) {
                // Business errors use the server code plus 20000 and the server message, without
                // the chid prefix.
                emitter.onError(new RxCustomException(responseData.getCode() + 20000, responseData.getMsg()));
            } else if (TextUtils.isEmpty(responseData.getData().getFid())) {
                emitter.onError(new RxCustomException(response.statusCode() + 20000, "fid is null " + msg));
            } else if (responseData.getData().getSaveType() != 0) {
                // Only save type 0 counts as success; any other value fails even when a fid is
                // present.
                emitter.onError(new RxCustomException(response.statusCode() + 20000, "copy is async " + msg));
            } else {
                JsSdkManager.getInstance().send("EVT_Global_Add_Asset_Finish", new JSONObject());
                EventCenter.getInstance().post(NotificationIds.ASSET_ADD_FINISHED, null);
                emitter.onNext(new MockAssetItem(responseData.getData().getFid(), responseData.getData().getFileName()));
                emitter.onComplete();
            }
        } else {
            // Non-200 statuses fail with the status plus 20000, so 404 gives code 20404.
            emitter.onError(new RxCustomException(response.statusCode() + 20000, msg));
        }
    }
}
