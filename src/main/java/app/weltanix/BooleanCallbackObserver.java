/*
 * Adapts an RxJava observer to a WebView ValueCallback for Boolean results: the emitted value is
 * forwarded as a Boolean and any error becomes false, so the callback gets one answer for each
 * single-item chain in HistoryManager.
 */
package app.weltanix;

import android.webkit.ValueCallback;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

class BooleanCallbackObserver implements Observer {

    final ValueCallback callback;

    BooleanCallbackObserver(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object p) {
        if (this.callback != null) {
            this.callback.onReceiveValue(Boolean.valueOf(p != null & ((Boolean) p).booleanValue()));
        }
    }

    @Override
    public void onError(Throwable e) {
        if (this.callback != null) {
            this.callback.onReceiveValue(Boolean.FALSE);
        }
    }

    @Override
    public void onComplete() {

    }
}
