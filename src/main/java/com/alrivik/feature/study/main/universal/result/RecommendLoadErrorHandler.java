package com.alrivik.feature.study.main.universal.result;

import com.uc.sdk.ulog.ULog;

import reactive.Consumer2;

/**
 * Logs a failed recommend load and ignores the error value.
 */
public final class RecommendLoadErrorHandler implements Consumer2 {

    @Override // reactive.Consumer2
    public final void accept(Object obj) {
        ULog.i("DEVUSER_UNIVERSAL", "loadRecommendBoxData: failed ");
    }

}
