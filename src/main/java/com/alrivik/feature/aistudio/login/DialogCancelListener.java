/*
 * Turns the cancelling of a dialog into a LOGIN_CANCELED notification on the shared
 * EventDispatcher2 instance; the dialog argument is ignored, so any dialog can use it.
 */
package com.alrivik.feature.aistudio.login;

import android.content.DialogInterface;

import event.EventDispatcher2;
import event.NotificationIds;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public DialogCancelListener() {
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int unused = ASLoginView.DEFAULT_VALUE;
        EventDispatcher2.getInstance().sendNotification(NotificationIds.LOGIN_CANCELED);
    }
}
