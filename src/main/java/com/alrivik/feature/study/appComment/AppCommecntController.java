/*
 * Controller that listens for app and home-window notifications and asks the app-comment manager
 * to try its dialog; onMessage handles nothing.
 */
package com.alrivik.feature.study.appComment;

import android.os.Message;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import event.NotificationIds;

public class AppCommecntController extends BaseController {
    private static final String TAG = "AppCommecntController";

    @Override
    public void onMessage(int msgId, Message msg) {

    }

    @Override
    public void onNotification(int notificationId, Message message) {
        final AbsWindow topWindow = getWindowManager().getCurrentWindow();
        boolean isHomePage = topWindow instanceof WebWindow && ((WebWindow) topWindow).isInHomePage();
        // Fires on app resume, on home window shown while the top window is a WebWindow on its
        // home page, or on home resumed with arg1 0 in that state; it only uses an existing
        // manager and never creates one.
        if (((NotificationIds.HOME_WINDOW_SHOWN == notificationId && isHomePage) || NotificationIds.APP_RESUMED == notificationId ||
                (NotificationIds.HOME_WINDOW_RESUMED == notificationId && isHomePage && message.arg1 == 0))
                && AppCommentManager2.isInstanceCreated()) {
            AppCommentManager2.getInstance().tryShowDialog();
        }
    }
}
