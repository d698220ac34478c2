/*
 * Opens in-page search for a web window showing a page other than the home page, posting
 * OPEN_PAGE_SEARCH and saving a recent-tools entry; home pages and non-web windows both get the
 * same unsupported-search toast.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

import message.EventDispatcher;
import message.MessageIds;
import sniffer.recenttools.RecentToolsManager;

public final class SearchHomeAction implements ValueCallback {
    @Override
    public final void onReceiveValue(Object wnd) {
        AbsWindow window = (AbsWindow)wnd;
        if (window instanceof WebWindow) {
            if (!((WebWindow) window).isInHomePage()) {
                EventDispatcher.getInstance().postMessage(MessageIds.OPEN_PAGE_SEARCH);
                RecentToolsManager.saveRaldeTec(36);
            }
            else
                ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_search_toast, 0);
        }
        else
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_search_toast, 0);
    }
}
