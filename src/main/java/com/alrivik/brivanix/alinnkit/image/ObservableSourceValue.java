package com.alrivik.brivanix.alinnkit.image;

import translate.QuarkKitLoader;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ObservableSourceValue implements ObservableOnSubscribe {
    public final Object value;

    public ObservableSourceValue(Object obj) {
        this.value = obj;
    }

    @Override // reactive.ObservableSource
    public final void subscribe(final ObservableEmitter emitter2) {
        QuarkKitLoader.loadLibrary(new DynamicLibLoadCallback(emitter2, value));
    }
}
