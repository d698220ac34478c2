package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.CyleRioView;
import function.Consumer2;

/**
 * Forwards the held id to onExport on each CyleRioView it is applied to.
 */
public final class LongValueNotifier implements Consumer2 {
    public final long value;

    public LongValueNotifier(long j) {
        this.value = j;
    }

    @Override
    public final void accept(Object obj) {
        ((CyleRioView) obj).onExport(this.value);
    }
}
