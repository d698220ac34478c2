/*
 * No-op ResultCallback for JS API calls whose result is ignored, such as the asset import in
 * FixFolderDeepHandler.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

public final class EmptyJsCallback implements ResultCallback {

    @Override
    public void onResult(JSApiResult result) {
    }
}
