/*
 * Result callback that feeds a share-token response into an Rx emitter. A usable token is emitted
 * and completed; errors become RxCustomException with codes offset by 10000.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.shareexport.model.ShareTokenResponseData;

import io.reactivex.ObservableEmitter;

class ShareTokenCallback implements ResultCallback<ShareTokenResponseData> {

    final ObservableEmitter subscriber;
    final String chid;

    ShareTokenCallback(AssetRiverDeepHandler handler, ObservableEmitter subscriber, String chid) {
        this.subscriber = subscriber;
        this.chid = chid;
    }

    @Override
    public void onError(int errorCode, String msg) {
        // Request errors add 10000 to the code, so 401 becomes 10401, and the message gets the
        // chid prefix.
        msg= "chid : " + chid+" "+msg;
        RxCustomException exception = new RxCustomException(errorCode + 10000, msg);
        subscriber.onError(exception);
    }

    @Override
    public void onSuccess(ShareTokenResponseData response) {
        ObservableEmitter emitter = subscriber;
        // A null response, missing data or an empty token all fail with exactly code 10000.
        if (response == null || response.getData() == null || TextUtils.isEmpty(response.getData().getToken())) {
            emitter.onError(new RxCustomException(10000, "token is null, chid : " + chid));
            return;
        }
        emitter.onNext(response);
        emitter.onComplete();
    }
}
