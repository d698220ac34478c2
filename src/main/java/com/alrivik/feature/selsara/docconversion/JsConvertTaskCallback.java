/*
 * Turns the end of an import into one bridge result. Overall success yields OK with an empty
 * message, and anything else yields UNKNOWN_ERROR with "conversion fail", without the list of
 * failed URIs.
 */
package com.alrivik.feature.selsara.docconversion;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.selsara.document.task.ImportCallbackAdapter;

import app.jssdk.ResultCallback;

import java.util.List;

class JsConvertTaskCallback extends ImportCallbackAdapter {
    final ResultCallback val$callback;

    JsConvertTaskCallback(DocConversionJsApi jsApi, ResultCallback resultCallback) {
        this.val$callback = resultCallback;
    }

    /**
     * This is the only event forwarded. Count and progress events fall to ImportCallbackAdapter.
     */
    @Override
    public void onAllFinished(boolean success, List<String> failedFileUris) {
        if (success) {
            this.val$callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else {
            this.val$callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "conversion fail"));
        }
    }
}
