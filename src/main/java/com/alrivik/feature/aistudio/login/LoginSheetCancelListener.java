package com.alrivik.feature.aistudio.login;

import android.content.DialogInterface;

import events.EventDispatcher2;
import events.NotificationIds;

public final class LoginSheetCancelListener implements DialogInterface.OnCancelListener {
    public LoginSheetCancelListener() {
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        EventDispatcher2.getInstance().sendNotification(NotificationIds.LOGIN_CANCELED);
    }
}
