/*
 * Supplies a signature for each OSS SDK request during a multipart upload by fetching a fresh
 * token through OssRequester.
 */
package com.alrivik.ai.oss;

import oss.auth.SignedRequestProvider;

import com.alibaba.sdk.android.oss.model.OSSRequest;

import io.reactivex.internal.observers.FutureObserver;

class AuthorizationProvider extends SignedRequestProvider {
    final String signContent;
    final AIOssTokenResponse tokenResponse;

    AuthorizationProvider(AuthorizationPoster poster, String signContent, AIOssTokenResponse tokenResponse) {
        this.signContent = signContent;
        this.tokenResponse = tokenResponse;
    }

    /**
     * Subscribes a FutureObserver and blocks on get until the token request ends. It then returns
     * the reply's authorization, or an empty string when the reply or its data is null. An error
     * from the request surfaces as an exception from get.
     */
    @Override
    public String signRequest(OSSRequest request, String filetoken) throws Exception {
        OssRequester requester = new OssRequester();
        io.reactivex.Observable observable =
                requester.requestOssToken(signContent, tokenResponse.bizId, tokenResponse.entry, tokenResponse.uploadFileInfo, true, filetoken, null);
        FutureObserver observer = new FutureObserver();
        observable.subscribe(observer);
        AIOssTokenResponse response = (AIOssTokenResponse) observer.get();
        if (response != null && response.data != null) {
            return response.data.authorization;
        }
        return "";
    }
}
