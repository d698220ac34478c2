package classification;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

/**
 * Result of the local QR check on a page the classifier named a QR code: the classify result goes
 * on as a success only when a code was found in the image.
 */
public class AppWidgetRegistry implements ValueCallback<String> {
    private final ClassifyResultData classify;
    private final IProcessNode.ResultCallback callback;
    private final IProcessNode.NodeContext context;

    public AppWidgetRegistry(ClassifyResultData classify, IProcessNode.ResultCallback callback, IProcessNode.NodeContext context) {
        this.classify = classify;
        this.callback = callback;
        this.context = context;
    }

    /** text is the first code's text, or null when none was found. */
    @Override
    public void onReceiveValue(String text) {
        callback.onResult(!TextUtils.isEmpty(text), context, classify);
    }
}
