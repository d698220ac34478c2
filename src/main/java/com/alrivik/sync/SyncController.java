/*
 * Controller that ignores messages and reacts only to account notifications. On ACCOUNT_LOGOUT it
 * logs the SyncManager out; ACCOUNT_LOGIN and every other notification cause no action.
 */
package com.alrivik.sync;

import android.os.Message;

import event.NotificationIds;

import com.alrivik.ui.base.controller.BaseController;

public class SyncController extends BaseController {

    @Override
    public void onMessage(int what, Message message) {
        // do nothing
    }

    @Override
    public void onNotification(int notificationId, Message message) {
        if (notificationId == NotificationIds.ACCOUNT_LOGIN) {
        } else if (notificationId == NotificationIds.ACCOUNT_LOGOUT) {
            SyncManager.getInstance().logout();
        }
    }
}
