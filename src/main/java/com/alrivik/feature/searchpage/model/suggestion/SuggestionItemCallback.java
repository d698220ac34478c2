/*
 * Adapts a ValueCallback to a reactive emitter. Each received value is emitted exactly once as an
 * Optional, and then the stream completes. A null value becomes an empty Optional, so downstream
 * combiners still receive an item.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import android.webkit.ValueCallback;

import util.optional.Optional;

public final class SuggestionItemCallback implements ValueCallback {
    public final rx.Emitter2 emitter;

    public SuggestionItemCallback(rx.Emitter2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onReceiveValue(Object suggestionItem) {
        if (suggestionItem != null) {
            emitter.onNext(Optional.ofNullable((SuggestionItem) suggestionItem));
            emitter.onComplete();
        } else {
            emitter.onNext(Optional.ofNullable(null));
            emitter.onComplete();
        }
    }
}
