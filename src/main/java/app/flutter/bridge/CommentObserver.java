package app.flutter.bridge;

import com.alrivik.feature.bookmarkhis.history.model.HistoryData;

/**
 * Turns history data into its item count. The cast fails if the value is not HistoryData.
 */
public final class CommentObserver implements syncprovider.ResultCallback {

    public final syncprovider.ResultCallback callback;

    public CommentObserver(syncprovider.ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void result(Object historyData) {
        this.callback.result(Integer.valueOf(((HistoryData) historyData).getItems().size()));
    }
}
