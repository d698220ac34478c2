/*
 * Wraps a SwipeDismissDialog in a Runnable whose run only calls dismiss on it, so the dismissal
 * can be handed to anything that accepts a Runnable.
 */
package com.alrivik.feature.searchpage.mellazo.promptselect;

public final class DismissDialogTask implements Runnable {
    public final SwipeDismissDialog dialog;

    public DismissDialogTask(SwipeDismissDialog swipeDismissDialog) {
        this.dialog = swipeDismissDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SwipeDismissDialog swipeDismissDialog = this.dialog;
        swipeDismissDialog.dismiss();
    }
}
