package com.alrivik.feature.bookmarkhis.history.view;

import io.reactivex.functions.Consumer;

/**
 * Accepts any emitted value and ignores it, for subscriptions that only care about error and
 * completion.
 */
public final class NoOpConsumer implements Consumer {

    @Override
    public final void accept(Object t) {
    }

}
