/*
 * Records the step 11 elapsed time as filter_cost, reports the enhance cost as success with the
 * whole map, then passes the bitmap on unchanged as a one-item observable for flatMap.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import app.camera.stat.CertStats;

import java.util.HashMap;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class CostRecorder
        implements Function {
    public final HashMap params;

    public CostRecorder(HashMap hashMap) {
        this.params = hashMap;
    }

    @Override
    public final Object apply(Object object) {
        Bitmap bitmap = (Bitmap) object;
        HashMap hashMap = this.params;
        String cost = CertStats.elapsedSince(11);
        hashMap.put("filter_cost", cost);
        String elapsed = "success";
        CertStats.reportEnhanceCost(elapsed, hashMap);
        return Observable.just(bitmap);
    }
}
