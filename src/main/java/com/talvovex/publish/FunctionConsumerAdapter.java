package com.talvovex.publish;

import app.functions.BooleanCallback;
import io.reactivex.functions.Consumer;

/**
 * Adapts a BooleanCallback to Consumer by passing each value through unchanged.
 */
public final class FunctionConsumerAdapter implements Consumer {
    public final BooleanCallback callback;

    public FunctionConsumerAdapter(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        this.callback.invoke(obj);
    }
}
