/*
 * Observable source that, through DynamicLibLoadCallback, emits its stored value once
 * QuarkKitLoader has loaded its library, or fails the stream if loading fails.
 */
package com.alrivik.brivanix.alinnkit.image;

import translate.QuarkKitLoader;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ObservableSourceValue implements ObservableOnSubscribe {
    public final Object value;

    public ObservableSourceValue(Object value) {
        this.value = value;
    }

    @Override // reactive.ObservableSource
    public final void subscribe(final ObservableEmitter emitter) {
        QuarkKitLoader.loadLibrary(new DynamicLibLoadCallback(emitter, value));
    }
}
