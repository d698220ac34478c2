/*
 * When its Consumer fires, whatever the Boolean value, it starts a recorded algorithm task and
 * runs the image algorithm on the bitmap. The bitmap is wrapped as the input image, WalleHelper
 * adds its own bitmap parameters, and the rotation is normalized. The result goes to a
 * WamaTopicDetectCallback carrying the task topic, so the finish is reported against that task.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.WamaTaskRecordHelper;

import scan.wama.WalleHelper;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

public final class TopicDetectAcceptor implements Consumer<Boolean> {
    public final SingleTopicDetectHandler.DetectTask handler;
    public final Bitmap bitmap;
    public final int rotation;
    public final ValueCallback callback;

    public TopicDetectAcceptor(SingleTopicDetectHandler.DetectTask handler, Bitmap bitmap, int rotation, ValueCallback callback) {
        this.handler = handler;
        this.bitmap = bitmap;
        this.rotation = rotation;
        this.callback = callback;
    }

    @Override
    public void accept(Boolean aBoolean) {
        String topic = WamaTaskRecordHelper.startTask("quark_paiti", "paiti");
        HashMap<String, Object> params = new HashMap<>();
        WalleServiceProxy proxy = WalleServiceProxy.getInstance();
        params.put("input_video", proxy.wrapBitmapAsImage(bitmap, "quark_paiti"));
        WalleHelper.fillBitmapParams(bitmap, params);
        // normalize the rotation into [0, 360)
        params.put("input_rotate", (rotation + 360) % 360);
        // The rotation sent above is, for example, 270 for -90 and 90 for 450.
        WalleServiceProxy.getInstance().runImageAlgo("quark_paiti", params, new WamaTopicDetectCallback(handler, topic, callback));
    }
}
