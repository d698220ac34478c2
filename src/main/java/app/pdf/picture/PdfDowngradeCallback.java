/*
 * Tags a fallback creator's result when the office feature is disabled. It marks the result as a
 * downgrade with reason "office not enable" and no module or download, adds timings from the given
 * start, and forwards it to the original callback.
 */
package app.pdf.picture;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.pdf.PicturesPDFResult;

public final class PdfDowngradeCallback implements ValueCallback {
    public final long startTime;
    public final ValueCallback callback;

    public PdfDowngradeCallback(long startTime, ValueCallback callback) {
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        PicturesPDFResult result = (PicturesPDFResult) value;
        PicturesPDFResult extended = result.putExtra("module", "0").putExtra("downgrade", "1")
                .putExtra("downgrade_reason", "office not enable").putExtra("m_download", "0");
        // Both timings are taken when the result arrives from the same start, so module_tm and
        // actual_tm differ only by the time between the two clock reads.
        long currentTimeMillis = System.currentTimeMillis();
        long startTime = this.startTime;
        extended.putExtra("module_tm", String.valueOf(currentTimeMillis - startTime))
                .putExtra("actual_tm", String.valueOf(System.currentTimeMillis() - startTime));
        callback.onReceiveValue(result);
    }
}
