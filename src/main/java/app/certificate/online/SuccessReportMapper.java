package app.certificate.online;

import android.graphics.Bitmap;

import app.camera.stat.CertStats;

import java.util.HashMap;

import mt1.l_2;
import ot1.i_2;

/**
 * Records the filter cost on success, reports it, and wraps the bitmap for the next stage.
 */
public final class SuccessReportMapper implements i_2<Bitmap, l_2> {
    public final HashMap reportParams;

    public SuccessReportMapper(final HashMap reportParams) {
        this.reportParams = reportParams;
    }

    @Override
    public l_2 apply(final Bitmap bitmap) {
        // Reads the time elapsed since the step 11 mark, so that mark must be set before this
        // mapper runs.
        reportParams.put("filter_cost",CertStats.elapsedSince(11));
        CertStats.reportEnhanceCost("success", reportParams);
        return l_2.m(bitmap);
    }
}
