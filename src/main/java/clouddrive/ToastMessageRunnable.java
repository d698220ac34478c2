/*
 * Shows the given text as a plain, non-clickable toast with duration 2000 when run.
 */
package clouddrive;

import com.alrivik.ui.toast.ToastManager;

public final class ToastMessageRunnable implements Runnable {

    public final String message;

    public ToastMessageRunnable(final String message) {
        this.message = message;
    }

    public final void run() {
        ToastManager.getInstance().showToast(message, 2000);
    }
}
