package paper.task;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.util.StudyLog;

import app.weltanix.HistoryItem;

/**
 * End of ExportNode's history save: the saved item is only logged, the export does not wait for it.
 */
final class ValueReceiver implements ValueCallback<HistoryItem> {
    @Override
    public void onReceiveValue(HistoryItem item) {
        StudyLog.logInfo("UniversalResult", "history saved %s", item != null ? item.imageUrl : null);
    }
}
