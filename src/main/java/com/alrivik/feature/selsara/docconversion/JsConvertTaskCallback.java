package com.alrivik.feature.selsara.docconversion;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.selsara.document.task.ImportCallbackAdapter;

import jsbridge.JsApiCallback;

import java.util.List;

class JsConvertTaskCallback extends ImportCallbackAdapter {
    final JsApiCallback val$callback;

    JsConvertTaskCallback(DocConversionJsApi jsApi, JsApiCallback resultCallback) {
        this.val$callback = resultCallback;
    }

    @Override
    public void onAllFinished(boolean success, List<String> failedFileUris) {
        if (success) {
            this.val$callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else {
            this.val$callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "conversion fail"));
        }
    }
}
