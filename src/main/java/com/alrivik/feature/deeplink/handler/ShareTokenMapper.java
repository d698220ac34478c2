package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.study.shareexport.model.ShareTokenResponseData;
import rx.functional.Function2;
import reactive.Observable2;

public final class ShareTokenMapper implements Function2 {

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
        long ts = shareTokenResponseData.getData().getTs();
        String token = shareTokenResponseData.getData().getToken();
        return Observable2.create(new AssetRiverShareRequestTask(assetRiverDeepHandler, param, ts, token, extraParam));
    }
}
