/*
 * Sends every message from the helper's main-looper handler to handleNotificationMessage and
 * returns true, so the handler's own handleMessage is not called.
 */
package com.alrivik.feature.clouddrive.notification;

import android.os.Handler;
import android.os.Message;

public final class NotificationMessageCallback implements Handler.Callback {

    @Override
    public final boolean handleMessage(Message message) {
        CloudDriveNotificationHelper.handleNotificationMessage(message);
        return true;
    }
}
