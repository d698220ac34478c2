/*
 * Final reply after a captured photo has been rewritten. If the Activity is not finishing, it
 * answers code 0 with the image path the handler currently holds under filePath; otherwise no
 * reply is sent.
 */
package com.alrivik.feature.miniprogram.jshandle;

import com.alibaba.fastjson.JSONObject;

class MiniAppJSHandle$3$1$1$1 implements Runnable {
    final MiniAppJSHandle$3$1$1 this$3;

    MiniAppJSHandle$3$1$1$1(MiniAppJSHandle$3$1$1 miniAppJSHandle$3$1$1) {
        this.this$3 = miniAppJSHandle$3$1$1;
    }

    @Override
    public void run() {
        if (!this.this$3.this$2.val$activity.isFinishing()) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("filePath", ImageJSHandle.getImagePath(this.this$3.this$2.this$1.this$0));
            ImageJSHandle.getCallback(this.this$3.this$2.this$1.this$0).respond(this.this$3.this$2.this$1.val$callbackId, 0, jSONObject.toJSONString());
        }
    }
}
