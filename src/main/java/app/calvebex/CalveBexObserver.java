/*
 * Reacts to a cached file item by recording "photo" as the image source in the stats helpers. It
 * then decodes the file into a scaled bitmap on a background executor and hands the bitmap to the
 * tab manager on the main thread. A failed decode shows an error toast instead. Items or paths
 * that are null return before any stats call.
 */
package app.calvebex;

import android.graphics.Bitmap;

import androidx.lifecycle.Observer;

import app.camera.stat.CertStats;

import com.alrivik.feature.study.main.calvebex.CalveBexTabManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public final class CalveBexObserver implements Observer {

    public CalveBexObserver(CalveBexTabManager calveBexTabManager) {
        this.manager = calveBexTabManager;
    }

    public final CalveBexTabManager manager;

    @Override
    public final void onChanged(Object obj) {
        // obj must be a FileCache or null; any other type throws ClassCastException here.
        final CacheItem.FileCache it = (CacheItem.FileCache) obj;
        CalveBexTabManager this_CalveBexTabManager = this.manager;
        // Throws NullPointerException if manager is null, before the item is checked.
        this_CalveBexTabManager.getClass();
        if (it == null) return;
        final String filePath = it.getFilePath();
        if (filePath == null) return;
        // These stats calls run on the calling thread and finish before the decode is scheduled,
        // so they happen even when the decode later fails.
        CertificateStats.setQueryFrom("photo");
        CertStats.reportDownloadCapture("photo");
        CertStats.setImageFrom("photo");
        CertStats.markStepStart(3);

        // subscribeOn puts the path-to-bitmap work on the background executor, and observeOn moves
        // both the bitmap and any error back to the main thread before the two consumers run.
        Observable
                .just(filePath)
                .flatMap(new UrlToBitmapMapper())
                .subscribeOn(Schedulers.from(ThreadManager.getBackgroundExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> CalveBexTabManager.onBitmapLoaded(this_CalveBexTabManager, (Bitmap) bitmap),
                        new ShowCalveBexErrorToast());
    }
}
