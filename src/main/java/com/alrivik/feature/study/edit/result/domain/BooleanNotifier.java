/*
 * Delivers a stored outcome to one listener: accept casts its argument to PaperNodeCallback and
 * calls onFinish with the captured flag.
 */
package com.alrivik.feature.study.edit.result.domain;

import app.paper.edit.PaperNodeCallback;
import functional.Consumer;

public final class BooleanNotifier implements Consumer {

    public final boolean value;

    public BooleanNotifier(boolean value) {
        this.value = value;
    }

    @Override
    public final void accept(Object obj) {
        ((PaperNodeCallback) obj).onFinish(this.value);
    }
}
