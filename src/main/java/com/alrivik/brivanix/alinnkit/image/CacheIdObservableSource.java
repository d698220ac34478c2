package com.alrivik.brivanix.alinnkit.image;

import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.util5.StringUtils2;

public final class CacheIdObservableSource implements ObservableOnSubscribe {
    public final String key;

    public CacheIdObservableSource(String str) {
        this.key = str;
    }

    @Override // reactive.ObservableSource
    public final void subscribe(ObservableEmitter emitter2) {
        String str = this.key;
        if (StringUtils2.isBlank(str)) {
            emitter2.onError(new IllegalArgumentException("blank cache key"));
            return;
        }
        ThreadManager.post(2, new BitmapLoadTask(str, emitter2));
    }
}
