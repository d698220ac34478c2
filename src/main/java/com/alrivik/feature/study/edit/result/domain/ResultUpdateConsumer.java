package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.CyleRioView;
import com.alrivik.feature.study.edit.result.domain.model.PaperPageManager;

import functional.Consumer;

/**
 * Forwards a page update to the CyleRioView passed in, with the config and page manager captured
 * at construction.
 */
public final /* synthetic */ class ResultUpdateConsumer implements Consumer {
    public final /* synthetic */ EditSessionConfig state;
    public final /* synthetic */ PaperPageManager model;

    public /* synthetic */ ResultUpdateConsumer(EditSessionConfig state, PaperPageManager model) {
        this.state = state;
        this.model = model;
    }

    /**
     * Throws ClassCastException if given anything other than a CyleRioView.
     */
    @Override
    public final void accept(Object obj) {
        ((CyleRioView) obj).onPageUpdated(state, model);
    }
}
