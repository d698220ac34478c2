/*
 * Loads one URI as a bitmap with Glide when subscribed, using the application context so the
 * request is not tied to an activity's lifecycle, and lets BitmapLoadTarget drive the emitter.
 */
package app.share.snapshot;

import android.net.Uri;

import com.bumptech.glide.Glide;

import app.context2.AppContextHolder;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

public final class UriBitmapSource implements ObservableOnSubscribe {
    public final ShareSnapshotLoader loader;
    public final Uri uri;

    public UriBitmapSource(ShareSnapshotLoader shareSnapshotLoader, Uri uri){
        this.loader = shareSnapshotLoader;
        this.uri = uri;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        // The target emits one item and completes, or emits an error.
        BitmapLoadTarget target = new BitmapLoadTarget(emitter);
        // Glide's into() must be called on the main thread, and the loader's subscribeOn for the
        // URI branch puts this subscription there.
        Glide.with(AppContextHolder.getAppContext())
                .asBitmap()
                .load(uri)
                .into(target);
    }
}
