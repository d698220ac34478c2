package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.CyleRioView;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import function.Consumer2;

/**
 * Forwards one edit request to onUpdate on each CyleRioView it is applied to.
 */
public final class UpdateNotifier implements Consumer2 {
    public final EditRequest request;

    public UpdateNotifier(EditRequest editRequest) {
        this.request = editRequest;
    }

    @Override
    public final void accept(Object obj) {
        ((CyleRioView) obj).onUpdate(this.request);
    }
}
