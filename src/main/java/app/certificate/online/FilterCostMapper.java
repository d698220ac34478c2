/*
 * Acts as a flatMap step that stores the time elapsed since CertStats step 11 as "filter_cost" in
 * the shared map. It reports a successful enhance with that map and passes the bitmap on unchanged
 * as a one-item Observable.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import app.camera.stat.CertStats;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class FilterCostMapper implements Function {
    public final HashMap stats;

    public FilterCostMapper(HashMap state) {
        this.stats = state;
    }

    @Override // rx.functions.Function2
    public final Object apply(Object value) {
        Bitmap bitmap = (Bitmap) value;
        String elapsedSince = CertStats.elapsedSince(11);
        HashMap hashMap = this.stats;
        hashMap.put("filter_cost", elapsedSince);
        CertStats.reportEnhanceCost("success", hashMap);
        return Observable.just(bitmap);
    }
}
