package classifier;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.dococr.OcrResultCallback;

/**
 * End of PaperClassifier.extractTable's table recognition: the progress callback, which got the
 * "extracting" text when the request started, now gets null - its callers show their loading view
 * for a text and remove it on null (QueryClassifyJumpApi).
 */
public class TableResultCallback implements OcrResultCallback {

    private final ValueCallback<String> progressCallback;

    public TableResultCallback(ValueCallback<String> progressCallback) {
        this.progressCallback = progressCallback;
    }

    @Override
    public void onResult(boolean success, String ocrId) {
        if (progressCallback != null) {
            progressCallback.onReceiveValue(null);
        }
    }
}
