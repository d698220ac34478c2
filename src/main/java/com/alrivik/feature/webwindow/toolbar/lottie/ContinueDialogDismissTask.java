/*
 * Runnable that is posted with a delay to dismiss the operation's continue dialog with animation;
 * it does nothing when the weak reference is unset or already cleared.
 */
package com.alrivik.feature.webwindow.toolbar.lottie;

public final class ContinueDialogDismissTask implements Runnable {
    public final HomeToolBarOperation operation;

    public ContinueDialogDismissTask(HomeToolBarOperation op) {
        this.operation = op;
    }

    @Override
    public final void run() {
        if (operation.dialogRef == null || operation.dialogRef.get() == null) {
            return;
        }
        HomeToolbarContinueDialog continueDialog = operation.dialogRef.get();
        continueDialog.dismissDialog(true);
    }
}
