/*
 * Observable source that requests a share token on each subscription, using the stored share id
 * and timestamp. The reply goes through ShareTokenCallback to the subscriber's emitter.
 */
package com.alrivik.feature.deeplink.handler;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.study.shareexport.model.ShareTokenResponseData;

import java.util.UUID;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.camera.request.CameraRequestKt;

public final class ShareTokenTask implements ObservableOnSubscribe {
    public final AssetRiverDeepHandler handler;
    public final String shareId;
    public final long timestamp;

    public ShareTokenTask(AssetRiverDeepHandler assetRiverDeepHandler, String shareId, long timestamp) {
        this.handler = assetRiverDeepHandler;
        this.shareId = shareId;
        this.timestamp = timestamp;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        AssetRiverDeepHandler assetRiverDeepHandler = this.handler;
        String requestShareId = this.shareId;
        long requestTime = this.timestamp;
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("shareId", requestShareId);
        jSONObject.put("ts", (Object) Long.valueOf(requestTime));
        // Each subscription uses a fresh UUID with hyphens removed as the chid. It goes into the
        // body, is passed to the request, and is handed to the callback for error messages.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        jSONObject.put("chid", (Object) uuid);
        // The body holds shareId, ts and chid. subscribe emits nothing itself; every emission
        // comes from ShareTokenCallback.
        CameraRequestKt.request("/api/5sweTh56ds78hSh/Sh9ji3kYy36To", jSONObject, ShareTokenResponseData.class, new ShareTokenCallback(assetRiverDeepHandler, emitter, uuid), uuid, true, false, 25000, null);
    }
}
