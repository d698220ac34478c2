/*
 * Sends LOGIN_CANCELED through EventDispatcher2 when the verify-code dialog set up by
 * PhoneLoginResultCallback is cancelled.
 */
package com.alrivik.feature.aistudio.login;

import android.content.DialogInterface;

import event.EventDispatcher2;
import event.NotificationIds;

public final class LoginDialogCancelListener implements DialogInterface.OnCancelListener {
    public LoginDialogCancelListener() {
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        EventDispatcher2.getInstance().sendNotification(NotificationIds.LOGIN_CANCELED);
    }
}
