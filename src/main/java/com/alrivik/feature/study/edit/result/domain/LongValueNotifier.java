package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.CyleRioView;
import function.Consumer2;

/**
 * Forwards the held id to onExport on each CyleRioView it is applied to.
 */
public final class LongValueNotifier implements Consumer2 {
    public final long value;

    public LongValueNotifier(long value) {
        this.value = value;
    }

    @Override
    public final void accept(Object view) {
        ((CyleRioView) view).onExport(this.value);
    }
}
