package videorequest;

import android.webkit.ValueCallback;

/**
 * Posted by RequestExchangeUrlPerformer when the play-url exchange fails (network or parse error):
 * hands the observer null, the same "no bean" answer the rec performer gives on failure, so the
 * observer's non-bean branch runs.
 */
public class ExchangeUrlFailureTask implements Runnable {

    private final ValueCallback callback;

    public ExchangeUrlFailureTask(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onReceiveValue(null);
    }
}
