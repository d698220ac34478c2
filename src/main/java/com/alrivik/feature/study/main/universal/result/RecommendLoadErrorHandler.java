/*
 * Error consumer for loading recommend box data. It logs an info line under DEVUSER_UNIVERSAL and
 * ignores the error object.
 */
package com.alrivik.feature.study.main.universal.result;

import com.uc.sdk.ulog.ULog;

import io.reactivex.functions.Consumer;

public final class RecommendLoadErrorHandler implements Consumer {

    @Override // reactive.Consumer2
    public final void accept(Object obj) {
        ULog.i("DEVUSER_UNIVERSAL", "loadRecommendBoxData: failed ");
    }

}
