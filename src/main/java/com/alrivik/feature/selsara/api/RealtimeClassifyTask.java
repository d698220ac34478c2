/*
 * Starts real-time photo classification for one image file. The image is decoded at a reduced
 * size, wrapped for the image-algorithm service, and run through the "realtime_classify"
 * algorithm. RecognitionResultCallback then answers the Flutter result. Decode failures and thrown
 * exceptions are answered here instead, through ExceptionErrorTask.
 */
package com.alrivik.feature.selsara.api;

import android.graphics.Bitmap;

import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import scan.wama.WalleHelper;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class RealtimeClassifyTask implements Runnable {
    public final String imagePath;
    public final MethodChannel.Result result;

    public RealtimeClassifyTask(String imagePath, MethodChannel.Result result) {
        this.imagePath = imagePath;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Bitmap bitmap;
        String imagePath = this.imagePath;
        MethodChannel.Result result = this.result;
        try {
        /*
        实时拍照识别：二维码、表格、需要OCR
         */
            HashMap<String, Object> walleParams = new HashMap<>();
            bitmap = ProImageUtils.decodeScaled(imagePath, 500L);
            // If decoding yields null, an error reply is sent to result.
            if (bitmap != null) {
                Object mncvImage = WalleServiceProxy.getInstance().wrapBitmapToMNNCVImage(bitmap);
                // The wrapped image and format 0 are set first; WalleHelper.fillImageParams then
                // adds its own entries from the same bitmap into the same map.
                walleParams.put("_image", mncvImage);
                walleParams.put("_format", 0);
                WalleHelper.fillImageParams(bitmap, walleParams);
                // The decoded bitmap goes to the callback so that a QR result can be read from it
                // without decoding the file a second time.
                WalleServiceProxy.getInstance().runImageAlgo("realtime_classify", walleParams, new RecognitionResultCallback(result, bitmap));
            } else {
                ThreadManager.r(2, new ExceptionErrorTask(result, new Exception("decode image failed")));
            }
        } catch (Exception exception) {
            // An exception from decoding, wrapping or starting the algorithm gets a reply carrying
            // that exception's message.
            ThreadManager.r(2, new ExceptionErrorTask(result, exception));
        }
    }
}
