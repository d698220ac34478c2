/*
 * Background step for choosing an image without cropping. run copies the picked Uri to the
 * destination file through copyUriToFile, then posts either the success or the failure reply
 * runnable through ThreadManager.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.thread.ThreadManager;

class MiniAppJSHandle$2$1 implements Runnable {
    final Uri val$uri;
    final MiniAppJSHandle$2 this$1;

    MiniAppJSHandle$2$1(MiniAppJSHandle$2 anonymousClass2, Uri uri) {
        this.this$1 = anonymousClass2;
        this.val$uri = uri;
    }

    @Override
    public void run() {
        JSONObject jSONObject = new JSONObject();
        try {
            ImageJSHandle.copyUriToFile(this.this$1.this$0, this.val$uri, this.this$1.val$destFile);
            // filePath is set only after the copy returns; an exception sends the still-empty
            // object to the failure runnable.
            jSONObject.put("filePath", this.this$1.val$destFile);
            ThreadManager.post(2, new MiniAppJSHandle$2$1$1(this, jSONObject));
        } catch (Exception te) {
            ThreadManager.post(2, new MiniAppJSHandle$2$1$2(this, jSONObject, te));
        }
    }
}
