/*
 * Bridges a stream of Optional<File> values to a ValueCallback. A present file is passed as its
 * absolute path, while an absent value or an error delivers null.
 */
package app.sharing;

import android.webkit.ValueCallback;

import io.reactivex.disposables.Disposable;

import reactive.DataObserver;

import util.optional.Optional;

import java.io.File;

class SaveFileSubscriber implements DataObserver {
    final ValueCallback callback;

    SaveFileSubscriber(ValueCallback cb) {
        this.callback = cb;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object value) {
        Optional opt = (Optional) value;
        if (opt.isPresent()) {
            String pathStr = ((File) opt.get()).getAbsolutePath();
            callback.onReceiveValue(pathStr);
        } else {
            // An empty Optional goes through onError so the callback gets the same null as on a
            // real failure.
            onError(new Throwable("2"));
        }
    }

    @Override
    public void onError(Throwable t) {
        // The message is read and discarded; only the null callback has an effect.
        t.getMessage();
        callback.onReceiveValue(null);
    }

    @Override
    public void onComplete() {
    }
}
