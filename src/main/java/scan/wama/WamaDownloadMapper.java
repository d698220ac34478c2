/*
 * Links waitForWama's two stages: a true from init is swapped for the manifest load, and a false
 * becomes an error stream.
 */
package scan.wama;

public final class WamaDownloadMapper implements io.reactivex.functions.Function<Boolean, io.reactivex.Observable<Boolean>> {

    @Override
    public io.reactivex.Observable<Boolean> apply(Boolean aBoolean) {
        if (!aBoolean) {
            return io.reactivex.Observable.error(new Throwable("downlad/install Wama fail"));
        }
        return io.reactivex.Observable.create(new WalleManifestLoader());
    }
}
