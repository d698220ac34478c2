/*
 * Maps a ShareTokenResponseData to a new Observable run by AssetRiverShareRequestTask. That task
 * receives the handler, param and extraParam together with the token and timestamp taken from the
 * response.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.study.shareexport.model.ShareTokenResponseData;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class ShareTokenMapper implements Function {

    public final AssetRiverDeepHandler handler;
    public final String param;
    public final String extraParam;

    public ShareTokenMapper(AssetRiverDeepHandler assetRiverDeepHandler, String param, String extraParam) {
        this.handler = assetRiverDeepHandler;
        this.param = param;
        this.extraParam = extraParam;
    }

    @Override
    public Object apply(Object obj) {
        AssetRiverDeepHandler assetRiverDeepHandler = this.handler;
        String param = this.param;
        String extraParam = this.extraParam;
        ShareTokenResponseData shareTokenResponseData = (ShareTokenResponseData) obj;
        // getData must be non-null. Otherwise the NullPointerException thrown inside apply
        // surfaces as an error on the stream.
        long ts = shareTokenResponseData.getData().getTs();
        String token = shareTokenResponseData.getData().getToken();
        return Observable.create(new AssetRiverShareRequestTask(assetRiverDeepHandler, param, ts, token, extraParam));
    }
}
