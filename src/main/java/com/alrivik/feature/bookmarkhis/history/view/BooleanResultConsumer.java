package com.alrivik.feature.bookmarkhis.history.view;

import rx.functional.Consumer2;

/**
 * Casts the value to Boolean and discards it. Any other type throws ClassCastException.
 */
public final class BooleanResultConsumer implements Consumer2 {

    @Override
    public final void accept(Object t) {
        Boolean result = (Boolean) t;
    }

}
