/*
 * Listener that runs after a newly started creation future completes. It passes the container to
 * the callback marked as not prerendered, or logs the failure and passes null.
 */
package homepage.flutter;

import android.util.Log;
import android.webkit.ValueCallback;

import com.google.common.util.concurrent.ListenableFuture;

import app.context2.Logger2;
import flutterview.FlutterContainer;

import java.util.Locale;

public final class PrerenderFallbackTask implements Runnable {
    public final ListenableFuture future;
    public final ValueCallback callback;
    /**
     * Holds the requested URL and is used only in the error log.
     */
    public final String key;

    public PrerenderFallbackTask(ListenableFuture future, ValueCallback callback, String key) {
        this.future = future;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void run() {
        ListenableFuture future = this.future;
        ValueCallback callback = this.callback;
        try {
            // get returns at once because the listener runs only after completion. A failed
            // creation throws here and goes to the catch below.
            FlutterContainer container = (FlutterContainer) future.get();
            callback.onReceiveValue(new FlutterViewSource.PrerenderResult(false, container));
        } catch (Exception e) {
            Log.e("SKFlutterProvider", String.format(Locale.CHINA, "not exist match prerender flutter view and create error %s", this.key));
            Logger2.logError();
            callback.onReceiveValue(null);
        }
    }
}
