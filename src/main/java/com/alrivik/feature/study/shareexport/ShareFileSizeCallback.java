/*
 * Fills the share view model's file size text from an HTTP response. On success, the
 * Content-Length header is parsed and formatted. When parsing fails or the request errors, a
 * localized error tip is posted instead.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

import app.support.FileSizeFormatter;

import com.alrivik.ui.resource.ResourceUtil;

class ShareFileSizeCallback extends HttpSimpleCallback {
    final CameraJsapiShareExportHandler handler;

    ShareFileSizeCallback(CameraJsapiShareExportHandler cameraJsapiShareExportHandler) {
        this.handler = cameraJsapiShareExportHandler;
    }

    @Override
    public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
        CameraJsapiShareExportHandler cameraJsapiShareExportHandler = this.handler;
        try {
            // postValue lets this callback update the text from a non-main thread; LiveData then
            // delivers the value on the main thread.
            cameraJsapiShareExportHandler.mViewModel.getFileSizeText().postValue(FileSizeFormatter.formatSize(Long.parseLong(httpResponse.getHeaderValue("Content-Length"))));
        } catch (Throwable th) {
            cameraJsapiShareExportHandler.mViewModel.getFileSizeText().postValue(ResourceUtil.getString(R.string.share_export_file_size_error_tip));
        }
    }

    @Override
    public void onFailure(HttpRequest httpRequest, HttpException httpException) {
        this.handler.mViewModel.getFileSizeText().postValue(ResourceUtil.getString(R.string.share_export_file_size_error_tip));
    }
}
