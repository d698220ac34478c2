package com.alrivik.brivanix.alinnkit.image;

import reactive.Observable2;
import rx.functional.Function2;

public final class ObservableWrapMapper implements Function2 {
    public ObservableWrapMapper() {
    }

    @Override // rxfunctions.Function2
    public final Object apply(Object obj) {
        Observable2 source = Observable2.create(new ObservableSourceValue(obj));
        return source;
    }
}
