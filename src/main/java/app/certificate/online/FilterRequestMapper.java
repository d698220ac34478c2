/*
 * Runs after the filter request. It stores the time since stats step 11 as filter_request_cost,
 * reports a successful export, starts step 13 timing and flushes export stats. It then returns a
 * stream that waits for the engine and concatMaps into FilterApplyMapper with the same task and
 * report map. The incoming bitmap is ignored.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import app.camera.stat.CertStats;
import app.camera.stat.ExportStats;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class FilterRequestMapper implements Function<Bitmap, Observable<Bitmap>> {
    public final CertBaseTask task;
    public final HashMap reportParams;

    public FilterRequestMapper(final CertBaseTask task, final HashMap reportParams) {
        this.task = task;
        this.reportParams = reportParams;
    }

    @Override
    public Observable<Bitmap> apply(final Bitmap ignored) {
        reportParams.put("filter_request_cost",CertStats.elapsedSince(11));
        ExportStats.reportExportResult(true, reportParams);
        CertStats.markStepStart(13);
        ExportStats.flush();
        return task.awaitEngineReady().concatMap(new FilterApplyMapper(task, reportParams));
    }
}
