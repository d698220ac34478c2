/*
 * Posted when copying a chosen image throws. It adds the exception's message under "message" and
 * replies with code 4, guarded by the same non-null, not-finishing Activity check as the success
 * reply.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

class MiniAppJSHandle$2$1$2 implements Runnable {
    final JSONObject val$object;
    final Exception val$te;
    final MiniAppJSHandle$2$1 this$2;

    MiniAppJSHandle$2$1$2(MiniAppJSHandle$2$1 anonymousClass1, JSONObject jSONObject, Exception exception) {
        this.this$2 = anonymousClass1;
        this.val$object = jSONObject;
        this.val$te = exception;
    }

    @Override
    public void run() {
        if (ImageJSHandle.getContext(this.this$2.this$1.this$0) != null && !((Activity) ImageJSHandle.getContext(this.this$2.this$1.this$0)).isFinishing()) {
            // When the guard fails, the message is not added and no reply is sent.
            this.val$object.put("message", this.val$te.getMessage());
            ImageJSHandle.getCallback(this.this$2.this$1.this$0).respond(this.this$2.this$1.val$callbackId, 4, this.val$object.toJSONString());
        }
    }
}
