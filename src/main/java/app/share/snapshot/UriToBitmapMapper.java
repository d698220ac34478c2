package app.share.snapshot;

import android.net.Uri;

import functions.Function;
import reactive.DataStream;

/**
 * Turns a Uri into a stream that loads it as a bitmap; used inside concatMap, so one Uri yields
 * one load.
 */
public final class UriToBitmapMapper implements Function {
    public final ShareSnapshotLoader loader;

    public UriToBitmapMapper(ShareSnapshotLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object apply(Object o) {
        Uri uri = (Uri) o;
        return DataStream.create(new UriBitmapSource(loader, uri));
    }
}
