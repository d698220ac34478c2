/*
 * concatMap function for the loader's URI branch, deferring each URI's Glide load into a
 * UriBitmapSource.
 */
package app.share.snapshot;

import android.net.Uri;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class UriToBitmapMapper implements Function {
    public final ShareSnapshotLoader loader;

    public UriToBitmapMapper(ShareSnapshotLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object apply(Object o) {
        Uri uri = (Uri) o;
        return Observable.create(new UriBitmapSource(loader, uri));
    }
}
