/*
 * Forwards image-algorithm results produced in this process to a RemoteImageAlgoCallback, first
 * swapping each MNNCVImage value in the data map for a Bitmap obtained through the service's
 * transfer module.
 */
package com.alrivik.feature.wama;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.HashMap;
import java.util.Map;

class ImageAlgoCallbackWrapper implements ImageAlgoCallback {
    final WalleServiceImpl service;
    final RemoteImageAlgoCallback callback;
    ImageAlgoCallbackWrapper(WalleServiceImpl walleService, RemoteImageAlgoCallback imageAlgoCallback){
        service = walleService;
        callback = imageAlgoCallback;
    }
    @Override
    public void onData(String algo, Map<String, Object> daiData, Map<String, String> result) {
        // MNNCVImage 需要被转换成Bitmap
        try{
            Map<String, Object> data = daiData;
            // Conversions are collected here and written back after the scan, so daiData is not
            // modified while its entry set is being iterated.
            Map<String, Object> bitmapTransform = new HashMap<>();
            for (Map.Entry<String, Object> kv : data.entrySet()) {
                if (WalleServiceImpl.getTransferModule(service).isMNNCVImage(data, kv.getKey().toString())) {
                    Bitmap bitmap = WalleServiceImpl.getTransferModule(service).getBitmapFromMNNCVImage(data, kv.getKey().toString());
                    bitmapTransform.put(kv.getKey().toString(), bitmap);
                }
            }
            if (!bitmapTransform.isEmpty()) {
                for (Map.Entry<String, Object> kv : bitmapTransform.entrySet()) {
                    // Replaces the matching entries in the caller's map in place; other keys and
                    // the result map pass through unchanged.
                    daiData.put(kv.getKey().toString(), kv.getValue());
                }
            }
            if(callback != null){
                callback.onImageAlgoResult(algo, daiData, result);
            }
        }catch (Throwable t){
            // A throw from conversion or from the outgoing call ends up here and is only logged;
            // onError is not called for it.
            ULog.i("WalleServiceImpl", "runImageAlgo callback failed " + t);
        }
    }

    @Override
    public void onError(String algo, int errorCode, String reason) throws RemoteException {
        if(callback != null)
            callback.onError(algo, errorCode, reason);
    }
}
