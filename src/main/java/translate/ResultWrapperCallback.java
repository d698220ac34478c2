/*
 * Wraps whatever value the translator returns into a TranslateResult2 and passes it to the next
 * callback, which in TranslateTaskQueue is a TimedValueCallback that completes the current task.
 */
package translate;

import android.webkit.ValueCallback;

import java.util.Objects;

public final class ResultWrapperCallback implements ValueCallback {

    public final TranslateTaskQueue owner;
    public final ValueCallback callback;

    public ResultWrapperCallback(TranslateTaskQueue owner, ValueCallback callback) {
        this.owner = owner;
        this.callback = callback;

    }

    @Override
    public final void onReceiveValue(Object value) {
        this.owner.getClass();
        Objects.toString(value);

        TranslateTaskQueue.TranslateResult2 resultObject = new TranslateTaskQueue.TranslateResult2(value);
        this.callback.onReceiveValue(resultObject);
    }
}
