/*
 * Wraps a DownloadTaskObserver so that change notifications are not delivered inline. Each one is
 * posted as a task to a DelayedTaskHandler bound to the given looper, which later calls the
 * delegate with the same task and key.
 */
package app.m3u8;

import android.os.Looper;

import androidx.annotation.NonNull;

import app.context2.DelayedTaskHandler;
import app.context2.Logger2;
import app.download3.DownloadTask2;

public class M3u8ChangeNotifier implements DownloadTaskObserver {

    private DelayedTaskHandler notifier;
    private DownloadTaskObserver delegate;

    public M3u8ChangeNotifier(@NonNull DownloadTaskObserver observer, Looper looper) {
        Logger2.assertNotNull(observer);
        delegate = observer;
        notifier = new DelayedTaskHandler("M3U8FileModelChangeNotifer", looper);
    }

    @Override
    public void onItemChanged(DownloadTask2 model, String key) {
        notifier.post(() -> M3u8ChangeNotifier.this.delegate.onItemChanged(model, key));
    }
}
