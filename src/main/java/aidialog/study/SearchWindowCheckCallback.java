/*
 * Sends NOTIFY_SEARCH only when the delivered window is a SearchPageWindow. A null value fails the
 * instanceof test, and a value that is not an AbsWindow throws ClassCastException at the cast.
 */
package aidialog.study;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import event.EventDispatcher2;
import event.NotificationIds;

public final class SearchWindowCheckCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object window) {
        if (((AbsWindow) window) instanceof SearchPageWindow) {
            EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_SEARCH);
        }
    }
}
