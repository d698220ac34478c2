package qrcode.jsapi;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Passes each result on to the wrapped callback through thread 2 of ThreadManager.
 */
public final class MainThreadCallback implements ValueCallback {
    /**
     * The text is captured before posting, so the wrapped callback gets the same value on the
     * other thread.
     */
    public final ValueCallback callback;

    public MainThreadCallback(ValueCallback valueCallback) {
        callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String text = (String) obj;
        ThreadManager.post(2, () -> callback.onReceiveValue(text));
    }
}
