/*
 * Relays check-in outcomes to an AutoCheckInToastDialog. A load error or a finished check-in posts
 * a dismissal through ThreadManager with id 2. A finished check-in also tells the dialog's
 * callback, if one is set, that the pop page was not opened and that the container closed.
 */
package com.alrivik.feature.study.userop.view;

import com.alrivik.feature.study.userop.CheckInObserver;
import com.ucweb.common.util.thread.ThreadManager;

class AutoCheckInToastCallback implements CheckInObserver {
    final AutoCheckInToastDialog dialog;

    AutoCheckInToastCallback(AutoCheckInToastDialog autoCheckInToastDialog) {
        this.dialog = autoCheckInToastDialog;
    }

    /** The check-in page failed to load: the toast goes away at once. */
    public void onLoadError() {
        // DismissRunnable reads this object's dialog field when it runs, so the dismissal happens
        // later on the posted-to queue rather than inside this call.
        ThreadManager.post(2, new DismissRunnable(this));
    }

    @Override // com.alrivik.feature.study.userop.CheckInObserver
    public void onCheckInFinished() {
        ThreadManager.post(2, new DismissRunnable(this));
        if (AutoCheckInToastDialog.getCallback(this.dialog) != null) {
            AutoCheckInToastDialog.getCallback(this.dialog).reportOpenPopPage(false);
            AutoCheckInToastDialog.getCallback(this.dialog).reportCloseContainer();
        }
    }
}
