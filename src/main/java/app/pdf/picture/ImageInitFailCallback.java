/*
 * Tags a fallback creator's result after the office module, installed during this request,
 * reported get_image_init_error. It marks the result as a downgrade, records whether a download
 * happened and how long installing took, and adds the overall elapsed time before forwarding it.
 */
package app.pdf.picture;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.pdf.PicturesPDFResult;

public final class ImageInitFailCallback implements ValueCallback {
    /**
     * Single-element array shared with OfficePicPdfCreator.InstallCallback, so a download seen
     * during install shows up here.
     */
    public final boolean[] downloadFlag;
    public final long moduleTime;
    public final long startTime;
    public final ValueCallback callback;

    public ImageInitFailCallback(boolean[] downloadFlag, long moduleTime, long startTime, ValueCallback callback) {
        this.downloadFlag = downloadFlag;
        this.moduleTime = moduleTime;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        PicturesPDFResult result = (PicturesPDFResult) value;
        // actual_tm is measured when the fallback result arrives; for example, a start of 1000 and
        // an arrival at 2600 gives "1600".
        result.putExtra("module", "0").putExtra("downgrade", "1")
                .putExtra("downgrade_reason", "get_image_init_error").putExtra("m_download",
                        this.downloadFlag[0] ? "1" : "0")
                .putExtra("module_tm", String.valueOf(this.moduleTime)).
                putExtra("actual_tm", String.valueOf(System.currentTimeMillis() - this.startTime));
        callback.onReceiveValue(result);
    }
}
