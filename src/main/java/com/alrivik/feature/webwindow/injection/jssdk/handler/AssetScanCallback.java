/*
 * Turns the outcome of an asset request into a success flag. Both callbacks wrap a
 * ScanAssetHandler.SignResult and hand it to the stored ValueCallback2, so the receiver learns
 * only whether the request succeeded; the failure code and message are not passed on.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.request.RequestCallBack;

class AssetScanCallback implements RequestCallBack {
    final ValueCallback2 resultCallback;

    AssetScanCallback(ScanAssetHandler.SignSaveHandler signSaveHandler, ValueCallback2 valueCallback) {
        resultCallback = valueCallback;
    }

    @Override
    public void onFailure(int code, String msg) {
        ScanAssetHandler.SignResult result = new ScanAssetHandler.SignResult(false);
        resultCallback.onReceiveValue(result);
    }

    @Override
    public void onSuccess(Object o) {
        // The cast throws ClassCastException if the request delivers anything other than an
        // AssetItem; null passes the cast.
        AssetItem item = (AssetItem) o;
        ScanAssetHandler.SignResult result = new ScanAssetHandler.SignResult(true);
        resultCallback.onReceiveValue(result);
    }
}
