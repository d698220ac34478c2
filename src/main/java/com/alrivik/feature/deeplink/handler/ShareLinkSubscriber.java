/*
 * Rx observer for the share-link flow that reports the outcome to ShareLinkStat and then clears
 * the handler's loading state. Success reports code 0 with an empty message. Errors report the
 * RxCustomException code and message. On both paths, the handler's dismissTask goes to
 * ThreadManager and hideLoading is queued through it.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkStat;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

class ShareLinkSubscriber implements Observer<Boolean> {

    final AssetRiverDeepHandler handler;
    final String shareId;
    final String shareUrl;
    final String source;

    ShareLinkSubscriber(AssetRiverDeepHandler handler, String shareId, String shareUrl, String source) {
        this.handler = handler;
        this.shareId = shareId;
        this.shareUrl = shareUrl;
        this.source = source;
    }

    public void onSubscribe(Disposable disposable) {
    }

    public void onNext(Boolean aBoolean) {
        ShareLinkStat.reportAssetRiverResult(this.shareId, true, 0, "", shareUrl, source);
        AssetRiverDeepHandler assetRiverDeepHandler = this.handler;
        ThreadManager.D(assetRiverDeepHandler.dismissTask);
        ThreadManager.r(2, () -> AssetRiverDeepHandler.hideLoading(assetRiverDeepHandler));
    }

    public void onError(Throwable th) {
        if (th instanceof RxCustomException) {
            // Errors of other types are not reported, but the loading cleanup below still runs.
            ShareLinkStat.reportAssetRiverResult(this.shareId, false, ((RxCustomException) th).getCode(), th.getMessage(), shareUrl, source);
        }
        AssetRiverDeepHandler assetRiverDeepHandler = this.handler;
        ThreadManager.D(assetRiverDeepHandler.dismissTask);
        ThreadManager.r(2, () -> AssetRiverDeepHandler.hideLoading(assetRiverDeepHandler));
    }

    public void onComplete() {
    }
}
