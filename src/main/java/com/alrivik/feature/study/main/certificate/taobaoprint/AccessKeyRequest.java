/*
 * Serves as the subscribe body that asks the server for an access key for an already uploaded
 * print image. It sends the image's uploadedUrl and the product common as JSON through
 * CameraRequestKt.requestInternal, and AccessKeyCallback feeds the reply into the emitter. A
 * random chid is generated per request and stored in the next AccessTrace's params, so stats can
 * be linked to that request.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import app.camera.request.CameraRequestKt;

import printing.ResourceInfo;

import java.util.UUID;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class AccessKeyRequest implements ObservableOnSubscribe {
    public final CloudPrintManagerImpl manager;
    public final ResourceInfo source;
    public final AccessTrace next;

    public AccessKeyRequest(CloudPrintManagerImpl manager, ResourceInfo resourceInfo, AccessTrace accessTrace) {
        this.manager = manager;
        this.source = resourceInfo;
        this.next = accessTrace;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        CloudPrintManagerImpl manager = this.manager;
        // Fails fast with NullPointerException if the manager is null.
        manager.getClass();
        String outerUrl = source.uploadedUrl;
        AccessKeyCallback callback = new AccessKeyCallback(manager, emitter);
        // A random UUID with its hyphens removed, which gives 32 hex characters. Each subscription
        // gets a new one.
        String chid = UUID.randomUUID().toString().replace("-", "");
        JSONObject params = new JSONObject();
        try {
            params.put("outerUrl", outerUrl);
            params.put("product", "common");
        } catch (JSONException e) {
            // A JSONException while building the body becomes an unchecked exception thrown from
            // subscribe, which Observable.create delivers as an error.
            throw new RuntimeException(e);
        }
        CameraRequestKt.requestInternal("/ahm/tHYw2TwRyoFHPxtD/NkpVHNFiYz19JQo", params, GetAccessKeyResponse.class, callback, chid, true, false, 25000, null, true);
        // The chid is written to the trace after the request is issued, so it is recorded even if
        // the callback has already fired.
        this.next.getParams().put("chid", chid);
    }
}
