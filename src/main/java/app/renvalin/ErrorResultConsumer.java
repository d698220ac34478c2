package app.renvalin;

import android.util.Pair;
import android.webkit.ValueCallback;

import rx.functional.Consumer2;

/**
 * Reports a failure as (false, message); the message may be null.
 */
public final class ErrorResultConsumer implements Consumer2 {
    public final ValueCallback callback;

    public ErrorResultConsumer(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object paramObj) {
        Throwable throwable = (Throwable)paramObj;
        Pair<Boolean, String> pair = new Pair<>(false, throwable.getMessage());
        this.callback.onReceiveValue(pair);
    }
}
