/*
 * Tags a fallback creator's result after the already-installed office module reported
 * get_image_init_error. It marks the result as a downgrade with module flag 1, no download and
 * zero module time, then forwards it to the original callback.
 */
package app.pdf.picture;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.pdf.PicturesPDFResult;

public final class ImageInitErrorCallback implements ValueCallback {
    public final ValueCallback callback;

    public ImageInitErrorCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        PicturesPDFResult result = (PicturesPDFResult) value;
        result.putExtra("downgrade", "1").putExtra("downgrade_reason", "get_image_init_error")
                .putExtra("m_download", "0").putExtra("module", "1").putExtra("module_tm", "0");
        callback.onReceiveValue(result);
    }
}
