/*
 * Sends an HTTP HEAD request to the given URL and passes the response to a ShareFileSizeCallback
 * built with the handler.
 */
package com.alrivik.feature.study.shareexport;

import com.uc.base.net.unet.quick.Http;

public final class HeadRequestTask
implements Runnable {
    public final CameraJsapiShareExportHandler handler;
    public final String url;

    public HeadRequestTask(CameraJsapiShareExportHandler cameraJsapiShareExportHandler, String url) {
        this.handler = cameraJsapiShareExportHandler;
        this.url = url;
    }

    @Override
    public final void run() {
        CameraJsapiShareExportHandler cameraJsapiShareExportHandler = this.handler;
        // enqueue runs the request asynchronously, so run returns before any response arrives.
        Http.get(this.url).method("HEAD").callback(new ShareFileSizeCallback(cameraJsapiShareExportHandler)).build().enqueue();
    }
}
