/*
 * flatMap step that turns each fid emitted by WallpaperUploadSource into an Observable run by a
 * WallpaperRemoteUpdater holding that fid.
 */
package wallpaper.sync;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class WallpaperSyncFunction implements Function<String, Observable<Boolean>> {

    @Override
    public final Observable<Boolean> apply(String fid) {
        return Observable.create(new WallpaperRemoteUpdater(fid));
    }
}
