/*
 * Replays widget log lines stored in preferences under a fixed key into ULog, each wrapped in
 * brackets, then clears the stored list by writing null.
 */
package widget.install;

import app.context2.AppContextHolder;
import appwidget.WidgetPrefsStore;

import com.uc.sdk.ulog.ULog;

import java.util.ArrayList;

public final class UlogFlushTask implements Runnable {
    @Override
    public final void run() {
        WidgetPrefsStore preferenceHelper = WidgetPrefsStore.getInstance(AppContextHolder.getContext());
        ArrayList<String> textList = (ArrayList<String>) preferenceHelper.getStringList("app_widget_u_log_data");
        // When the list is empty, nothing is logged or written.
        if (!textList.isEmpty()) {
            for (String text : textList) {
                ULog.i("QuarkDeskTopWidget", "[" + text + "]");
            }
            preferenceHelper = WidgetPrefsStore.getInstance(AppContextHolder.getContext());
            preferenceHelper.putStringList("app_widget_u_log_data", null);
        }
    }
}
