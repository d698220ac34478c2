/*
 * A Runnable that dismisses the dialog held by the given AutoCheckInToastCallback, so that
 * ThreadManager can post the dismissal.
 */
package com.alrivik.feature.study.userop.view;

public final class DismissRunnable implements Runnable {
    public final AutoCheckInToastCallback callback;

    public DismissRunnable(AutoCheckInToastCallback autoCheckInToastCallback) {
        this.callback = autoCheckInToastCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.callback.dialog.dismiss();
    }
}
