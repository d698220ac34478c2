/*
 * Wraps a dialog and a message as a Runnable that, when run, builds a ServiceHelpDialog from them
 * and shows it on the top tracked activity, or on the application-held context when no activity is
 * tracked.
 */
package com.alrivik.feature.personal.login;

import android.app.Activity;
import android.app.Dialog;

import app.context2.ActivityTracker;
import app.context2.AppContextHolder;
import com.alrivik.feature.personal.login.dialog.ServiceHelpDialog;

public final class LoginDialogShowTask implements Runnable {

    public final Dialog dialog;
    public final String message;

    public LoginDialogShowTask(Dialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public final void run() {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            // The cast requires the held context to be an Activity.
            activity = (Activity) AppContextHolder.getContext();
        }
        final ServiceHelpDialog serviceHelpDialog = new ServiceHelpDialog(
                activity, dialog, message
        );
        serviceHelpDialog.show();
    }
}
