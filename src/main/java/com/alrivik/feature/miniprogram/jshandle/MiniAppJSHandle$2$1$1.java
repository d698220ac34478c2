/*
 * Posted after a chosen image has been copied. It replies with code 0 and the JSON holding
 * filePath, but only while the handler's context is non-null and, cast to an Activity, not
 * finishing; otherwise the script gets no reply.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

class MiniAppJSHandle$2$1$1 implements Runnable {
    final JSONObject val$object;
    final MiniAppJSHandle$2$1 this$2;

    MiniAppJSHandle$2$1$1(MiniAppJSHandle$2$1 anonymousClass1, JSONObject jSONObject) {
        this.this$2 = anonymousClass1;
        this.val$object = jSONObject;
    }

    @Override
    public void run() {
        if (ImageJSHandle.getContext(this.this$2.this$1.this$0) != null && !((Activity) ImageJSHandle.getContext(this.this$2.this$1.this$0)).isFinishing()) {
            ImageJSHandle.getCallback(this.this$2.this$1.this$0).respond(this.this$2.this$1.val$callbackId, 0, this.val$object.toJSONString());
        }
    }
}
