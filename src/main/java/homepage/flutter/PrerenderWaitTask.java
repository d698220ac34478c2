/*
 * Listener for a creation future that was already pending. It always reports a result marked
 * fromPrerender, with a null container if the future failed, so the callback must handle a null
 * flutterView.
 */
package homepage.flutter;

import android.webkit.ValueCallback;

import com.google.common.util.concurrent.ListenableFuture;

import app.context2.Logger2;
import flutterview.FlutterContainer;

public final class PrerenderWaitTask implements Runnable {
    public final ListenableFuture future;
    public final ValueCallback callback;

    public PrerenderWaitTask(ListenableFuture future, ValueCallback callback) {
        this.future = future;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ListenableFuture future = this.future;
        FlutterContainer container = null;
        try {
            container = (FlutterContainer) future.get();
        } catch (Exception e) {
            // The failure is only logged; control still reaches the callback.
            Logger2.logError();
        }
        this.callback.onReceiveValue(new FlutterViewSource.PrerenderResult(true, container));
    }
}
