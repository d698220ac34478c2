/*
 * On an error, replies to the page script with a failed crop result that CameraJsApiHandler builds
 * from the handler's owner and the withAlert flag. The Throwable's own details are not passed on.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import io.reactivex.functions.Consumer;
import jssdk.JsCallback;

public final class FailureCallback implements Consumer {
    public final JsCallback callback;
    public final CropResultHandler handler;
    public final boolean withAlert;

    public FailureCallback(CropResultHandler cropResultHandler, JsCallback jsCallback, boolean withAlert) {
        this.handler = cropResultHandler;
        this.callback = jsCallback;
        this.withAlert = withAlert;
    }

    @Override // functions.ErrorConsumer
    public final void accept(Object obj) {
        boolean withAlert = this.withAlert;
        Throwable error = (Throwable) obj;
        CropResultHandler cropResultHandler = this.handler;
        JSApiResult buildCropResult = CameraJsApiHandler.buildCropResult(cropResultHandler.owner, false, withAlert, null, null, 0);
        this.callback.sendResult(buildCropResult);
    }
}
