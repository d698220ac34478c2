/*
 * Adapts the model's download callbacks for an image into one Result-typed callback: failure and
 * success each invoke it once, and progress is dropped. The model holds listeners only through a
 * WeakReference, so the caller must keep this object reachable until an outcome arrives, or the
 * result is silently lost.
 */
package com.alrivik.feature.searchpage.aistudio.video;

import app.functions.BooleanCallback;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

public final class ImageDownloadListener2 implements RenvaVanMaterialModel.DownloadListener2 {
    final BooleanCallback<Result<Unit>, Unit> callback;

    ImageDownloadListener2(BooleanCallback<? super Result<Unit>, Unit> function) {
        this.callback = (BooleanCallback<Result<Unit>, Unit>) (BooleanCallback) function;
    }

    @Override // com.alrivik.feature.searchpage.aistudio.video.RenvaVanMaterialModel.DownloadListener2
    public void onProgress(RenvaVanMaterialModel.DownloadTask2 downloadTask2, int i) {
    }

    @Override // com.alrivik.feature.searchpage.aistudio.video.RenvaVanMaterialModel.DownloadListener2
    public void onFail(RenvaVanMaterialModel.DownloadTask2 downloadTask2) {
        BooleanCallback<Result<Unit>, Unit> booleanCallback = callback;
        // The model sets errorCode just before calling onFail, so code 7 yields "image download
        // fail : 7"; a null task gives "image download fail : null".
        booleanCallback.invoke(DownloadResults.boxedFailure(new Exception("image download fail : " + (downloadTask2 != null ? Integer.valueOf(downloadTask2.errorCode) : null))));
    }

    @Override // com.alrivik.feature.searchpage.aistudio.video.RenvaVanMaterialModel.DownloadListener2
    public void onSuccess(RenvaVanMaterialModel.DownloadTask2 downloadTask2) {
        BooleanCallback<Result<Unit>, Unit> booleanCallback = callback;
        booleanCallback.invoke(DownloadResults.boxedSuccess(Unit.INSTANCE));
    }
}
