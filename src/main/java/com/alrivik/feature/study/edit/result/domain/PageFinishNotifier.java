package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.CyleRioView;
import function.Consumer2;

/**
 * Forwards onPageRemoved with the held session config to each CyleRioView it is applied to.
 */
public final class PageFinishNotifier implements Consumer2 {
    public final EditSessionConfig sessionConfig;

    public PageFinishNotifier(EditSessionConfig editSessionConfig) {
        this.sessionConfig = editSessionConfig;
    }

    @Override
    public final void accept(Object obj) {
        ((CyleRioView) obj).onPageRemoved(this.sessionConfig);
    }
}
