/*
 * Adapts an untyped ValueCallback progress value into ExportListener.onProgress, using the
 * localized exporting text and passing no import result.
 */
package app.export;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public final class ExportProgressCallback implements ValueCallback {

    public final ExportTask.ExportListener listener;

    public ExportProgressCallback(ExportTask.ExportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceiveValue(Object value) {
        // The value must be an android.util.Pair of boxed Integers (done, total). Any other type
        // makes the casts throw, and a null element fails on unboxing.
        Pair p = (Pair) value;
        int now = (int) p.first;
        int total = (int) p.second;
        listener.onProgress(now, total, ResourceUtil.getString(R.string.sk_exporting), null);
    }
}
