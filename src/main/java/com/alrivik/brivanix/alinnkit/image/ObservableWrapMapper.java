/*
 * Rx mapping step that wraps each value in a new observable, which emits that value only after
 * ObservableSourceValue's library load succeeds.
 */
package com.alrivik.brivanix.alinnkit.image;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class ObservableWrapMapper implements Function {
    public ObservableWrapMapper() {
    }

    @Override // rxfunctions.Function2
    public final Object apply(Object value) {
        Observable source = Observable.create(new ObservableSourceValue(value));
        return source;
    }
}
