/*
 * Boolean callback that ignores its argument and always passes the helper and its async call to
 * AssetImageOssUploadHelper.onCallFinished.
 */
package com.alrivik.feature.study.shareexport;

import callback.BooleanCallback;
import kotlin.Unit;

public final class AssetUploadErrorCallback implements BooleanCallback {
    public final AssetImageOssUploadHelper handler;
    public final AssetImageOssUploadHelper.AsyncCall asyncCall;

    public AssetUploadErrorCallback(AssetImageOssUploadHelper handler, AssetImageOssUploadHelper.AsyncCall asyncCall) {
        this.handler = handler;
        this.asyncCall = asyncCall;
    }

    @Override
    public Object invoke(Object p1) {
        AssetImageOssUploadHelper.onCallFinished(handler, asyncCall);
        // The interface returns Object, and Unit.INSTANCE stands for "no result" in Kotlin terms.
        return Unit.INSTANCE;
    }
}
