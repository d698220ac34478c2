/*
 * Success step that stores the time since stats step 11 as filter_cost and reports enhance cost as
 * success. It then re-emits the same bitmap as a one-item Observable so it can feed a
 * flatMap-style chain.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import app.camera.stat.CertStats;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class SuccessReportMapper implements Function<Bitmap, Observable<Bitmap>> {
    public final HashMap reportParams;

    public SuccessReportMapper(final HashMap reportParams) {
        this.reportParams = reportParams;
    }

    @Override
    public Observable<Bitmap> apply(final Bitmap bitmap) {
        reportParams.put("filter_cost",CertStats.elapsedSince(11));
        CertStats.reportEnhanceCost("success", reportParams);
        return Observable.just(bitmap);
    }
}
