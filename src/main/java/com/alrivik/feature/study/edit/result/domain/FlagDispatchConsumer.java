package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.CyleRioView;

import functional.Consumer;

/**
 * Forwards the captured loading flag to a CyleRioView's setLoading.
 */
public final /* synthetic */ class FlagDispatchConsumer implements Consumer {
    public final /* synthetic */ boolean flag;

    public /* synthetic */ FlagDispatchConsumer(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final void accept(Object obj) {
        ((CyleRioView) obj).setLoading(this.flag);
    }
}
