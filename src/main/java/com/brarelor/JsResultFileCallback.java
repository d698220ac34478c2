/*
 * Adapter from a JS API result to a four-argument callback, which always receives the stored file
 * as its last argument. Only an OK status counts as success.
 */
package com.brarelor;

import com.uc.base.jssdk.JSApiResult;

import kotlin.jvm.functions.Function4;

import java.io.File;

import app.jssdk.ResultCallback;

public final class JsResultFileCallback implements ResultCallback {
    public final Function4 callback;
    public final File file;

    public JsResultFileCallback(Function4 callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final void onResult(JSApiResult jSApiResult) {
        // A null result has no status, so it falls into the failure branch below.
        JSApiResult.JsResultStatus status = jSApiResult != null ? jSApiResult.getStatus() : null;
        if (status == JSApiResult.JsResultStatus.OK) {
            callback.invoke(Boolean.TRUE, null, Boolean.FALSE, file);
        } else {
            Boolean failed = Boolean.FALSE;
            // Here the first and third arguments are both false; on success only the third is
            // false.
            callback.invoke(failed, null, failed, file);
        }
    }
}
