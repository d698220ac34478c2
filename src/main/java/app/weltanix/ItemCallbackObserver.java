/*
 * Delivers the saved item to a ValueCallback when the chain emits true, and null when it emits
 * false or errors.
 */
package app.weltanix;

import android.webkit.ValueCallback;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

class ItemCallbackObserver implements Observer {

    final ValueCallback callback;

    /**
     * Item handed back on success; saveItem has set its id by then.
     */
    final Object item;

    ItemCallbackObserver(ValueCallback callback, Object item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object p) {
        // A false result reuses onError, so both failure paths give the callback null.
        if (this.callback != null && ((Boolean) p).booleanValue()) {
            this.callback.onReceiveValue(this.item);
        } else {
            onError(null);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (this.callback != null) {
            this.callback.onReceiveValue(null);
        }
    }

    @Override
    public void onComplete() {

    }
}
