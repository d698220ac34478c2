/*
 * Adapts an RxJava error into the Pair(false, message) shape that UrlResultConsumer uses for
 * failures.
 */
package app.renvalin;

import android.util.Pair;
import android.webkit.ValueCallback;

import io.reactivex.functions.Consumer;

public final class ErrorResultConsumer implements Consumer {
    public final ValueCallback callback;

    public ErrorResultConsumer(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object paramObj) {
        Throwable throwable = (Throwable)paramObj;
        // The message can be null if the throwable was created without one.
        Pair<Boolean, String> pair = new Pair<>(false, throwable.getMessage());
        this.callback.onReceiveValue(pair);
    }
}
