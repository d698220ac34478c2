package com.talvovex.publish;

import app.functions.BooleanCallback;
import rx.Consumer2;

/**
 * Adapts a BooleanCallback to Consumer2 by passing each value through unchanged.
 */
public final class FunctionConsumerAdapter implements Consumer2 {
    public final BooleanCallback callback;

    public FunctionConsumerAdapter(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        this.callback.invoke(obj);
    }
}
