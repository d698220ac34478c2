/*
 * A JS API result callback that ignores every result. The handler passed to its constructor is not
 * kept.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

class EmptyJsApiCallback implements ResultCallback {
    EmptyJsApiCallback(CameraAlbumPicPickHandler cameraAlbumPicPickHandler) {
    }

    @Override
    public void onResult(JSApiResult result) {

    }
}
