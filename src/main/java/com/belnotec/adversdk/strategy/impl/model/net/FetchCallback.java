/*
 * Wraps the caller's ResultCallback for one strategy request: each result goes to the caller first
 * and is then reported, as "0" on success or as the failure code joined with the message.
 */
package com.belnotec.adversdk.strategy.impl.model.net;

import app.net.callback.ResultCallback;
import ad.strategy2.AlnoLixReporter;

/**
 * 网络请求的回调
 */
class FetchCallback implements ResultCallback {

    final ResultCallback callback;

    final long start;

    FetchCallback(AlnoLixDataFetcher fetcher, final long start, final ResultCallback callback) {
        this.start = start;
        this.callback = callback;
    }

    @Override
    public void onFail(int code, String msg) {
        // 请求失败的回调
        if (callback != null) {
            callback.onFail(code, msg);
        }
        // Code and message are joined with no separator, e.g. -2 and " msg: unknown" give "-2 msg:
        // unknown".
        AlnoLixReporter.getInstance().reportRequest(code + msg);
    }

    @Override
    public void onSuccess(String response) {

        final long costTime = System.currentTimeMillis() - start;

        if (callback != null) {
            callback.onSuccess(response);
        }
        AlnoLixReporter.getInstance().reportRequest("0");
    }
}
