/*
 * Receives RectParser's upload answer for one file and records success and url in a new
 * CompressResult. It keeps the upload chain moving by posting the upload task again with the next
 * index.
 */
package com.alrivik.brivanix.utils;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import app.jssdk.ResultCallback;
import org.json.JSONException;
import org.json.JSONObject;

public final class CompressResultCallback implements ResultCallback {
    public final AusTest test;
    public final int index;

    public CompressResultCallback(AusTest test, int index) {
        this.test = test;
        this.index = index;
    }

    @Override
    public final void onResult(JSApiResult apiResult) {
        AusTest test = this.test;
        int i = this.index;
        AusTest.CompressResult results = new AusTest.CompressResult();
        results.fileName = AusTest.getFiles(test)[i].getName();
        try {
            // A non-OK status leaves success false and url null; the toast below still reports the
            // failure.
            if(apiResult.getStatus() == JSApiResult.JsResultStatus.OK) {
                String text = apiResult.getResult();
                JSONObject jSONObject = new JSONObject(text);
                String url = jSONObject.optString("url");
                // The answer must be JSON with a non-empty "url". optString gives "" for a missing
                // key, which counts as failure.
                if(TextUtils.isEmpty(url)) {
                    results.success = false;
                }
                else {
                    results.success = true;
                    results.url=url;
                }
            }
            ToastManager.getInstance().showCommonToast((results.success ? "成功" : "失败") + " " + results.fileName, 2000);
        }
        catch(JSONException e) {
            Logger2.logError("", e);
        }
        finally {
            AusTest.getResults(test)[i] = results;
            AusTest.getUploadTask(test).setArg(i + 1);
            ThreadManager.post(2, AusTest.getUploadTask(test));
        }

    }
}
