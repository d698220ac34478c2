/*
 * RxJava consumer that takes each emitted value by casting it to Boolean.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import io.reactivex.functions.Consumer;

public final class BooleanResultConsumer implements Consumer {

    @Override
    public final void accept(Object t) {
        Boolean result = (Boolean) t;
    }

}
