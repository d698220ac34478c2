/*
 * DefaultViewFactory sets one instance as the back-forward list listener of each web content view;
 * neither callback uses its arguments.
 */
package airship.container;

import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.extension.IBackForwardListListener;

class HistoryListener implements IBackForwardListListener {
    HistoryListener(DefaultViewFactory factory) {
    }

    @Override
    public void onNewHistoryItem(WebHistoryItem item) {
    }

    @Override
    public void onIndexChanged(WebHistoryItem item, int index) {
    }
}
