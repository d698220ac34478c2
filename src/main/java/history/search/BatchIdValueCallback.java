package history.search;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.search.model.BatchIdResult;

import io.reactivex.ObservableEmitter;

/**
 * Bridges the API callback to the stream: emits at most one value, then completes.
 */
public final class BatchIdValueCallback implements ValueCallback {
    public final ObservableEmitter emitter;

    public BatchIdValueCallback(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        BatchIdResult batchIdResult = (BatchIdResult) obj;
        ObservableEmitter emitter = this.emitter;
        // The value may be null when the request fails; then nothing is emitted.
        if (batchIdResult != null) {
            emitter.onNext(batchIdResult);
        }
        emitter.onComplete();
    }
}
