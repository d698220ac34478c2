/*
 * Forwards whatever the chain emits to a ValueCallback and gives null on error, so for query and
 * update an error reaches the caller as null.
 */
package app.weltanix;

import android.webkit.ValueCallback;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

class ValueCallbackObserver implements Observer<Object> {

    final ValueCallback callback;

    ValueCallbackObserver(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object p) {
        if (this.callback != null) {
            this.callback.onReceiveValue(p);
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
