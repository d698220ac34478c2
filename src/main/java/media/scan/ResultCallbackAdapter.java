package media.scan;

import android.webkit.ValueCallback;

import com.galvetro.upipe.UpipeResultCallback;

/**
 * Hands the results of one pipe output of a processor on to a ValueCallback.
 */
public class ResultCallbackAdapter<T> implements UpipeResultCallback<T> {
    private final LegacyUpipeProcessor processor;
    private final ValueCallback<T> callback;

    public ResultCallbackAdapter(LegacyUpipeProcessor processor, ValueCallback<T> callback) {
        this.processor = processor;
        this.callback = callback;
    }

    @Override
    public void onResult(T result) {
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }
}
