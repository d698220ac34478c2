package com.alrivik.brivanix.alinnkit.image;

import translate.QuarkKitLoader;
import reactive.Emitter2;
import reactive.ObservableSource;

public final class ObservableSourceValue implements ObservableSource {
    public final Object value;

    public ObservableSourceValue(Object obj) {
        this.value = obj;
    }

    @Override // reactive.ObservableSource
    public final void subscribe(final Emitter2 emitter2) {
        QuarkKitLoader.loadLibrary(new DynamicLibLoadCallback(emitter2, value));
    }
}
