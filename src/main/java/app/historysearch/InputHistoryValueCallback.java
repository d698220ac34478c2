/*
 * Handles the query string resolved for an input-history item. With no query it opens the item
 * through InputHistoryHelper; otherwise it posts the query through EventDispatcher.
 */
package app.historysearch;

import android.webkit.ValueCallback;

import app.history.HistoryItem;

import com.alrivik.feature.searchpage.inputhistory.InputHistoryHelper;

import message.EventDispatcher;
import message.MessageIds;

public final class InputHistoryValueCallback implements ValueCallback {
    public final HistoryItem inputItem;

    public InputHistoryValueCallback(HistoryItem inputItem) {
        this.inputItem = inputItem;
    }

    @Override
    public final void onReceiveValue(Object word) {
        String query = (String) word;
        if (query == null) {
            InputHistoryHelper.openHistoryItem(this.inputItem);
        } else {
            // -1 and 0 fill the message's two int arguments, and the query travels as its object.
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_INPUT_HISTORY_QUERY, -1, 0, query);
        }
    }
}
