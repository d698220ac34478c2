/*
 * Observable source that loads a cached bitmap by its key. A blank key fails the stream at once;
 * otherwise the load runs as a BitmapLoadTask posted through ThreadManager, and that task is
 * handed the emitter.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.util5.StringUtils2;

public final class CacheIdObservableSource implements ObservableOnSubscribe {
    public final String key;

    public CacheIdObservableSource(String key) {
        this.key = key;
    }

    @Override // reactive.ObservableSource
    public final void subscribe(ObservableEmitter emitter) {
        String cacheKey = this.key;
        // Blank keys are rejected here, so no background task is posted for them, and the return
        // makes the error the only event.
        if (StringUtils2.isBlank(cacheKey)) {
            emitter.onError(new IllegalArgumentException("blank cache key"));
            return;
        }
        ThreadManager.post(2, new BitmapLoadTask(cacheKey, emitter));
    }
}
