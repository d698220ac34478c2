/*
 * Error handler for a compare step. It always marks compare_result "fail" in the shared stats map,
 * then either recovers with the preview bitmap or passes the error on, depending on the cache key.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import java.util.HashMap;

import io.reactivex.functions.Function;

import io.reactivex.Observable;

public final
class CompareBackupMapper
        implements Function {

    public final CertBaseTask task;

    public final HashMap stats;

    public final String cacheKey;

    public CompareBackupMapper(CertBaseTask task, HashMap statsParams, String cacheKeyStr) {
        this.task = task;
        this.stats = statsParams;
        this.cacheKey = cacheKeyStr;
    }

    @Override
    public final Object apply(Object error) {
        Throwable err = (Throwable) error;
        CertBaseTask task = this.task;
        HashMap params = this.stats;
        params.put("compare_result", "fail");
        Observable result;
        // With no filters applied the preview itself can serve as the result
        if (this.cacheKey.startsWith("origin_origin_origin_origin")) {
            params.put("compare_backup", "1");
            Bitmap bmp = task.certificateParams.getPreviewBitmap();
            result = Observable.just(bmp);
        } else {
            params.put("compare_backup", "0");
            result = Observable.error(err);
        }
        return result;
    }
}
