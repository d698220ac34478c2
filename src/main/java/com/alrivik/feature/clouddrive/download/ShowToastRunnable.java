/*
 * Shows the stored message as a toast through ToastManager, with a duration value of 2000.
 */
package com.alrivik.feature.clouddrive.download;

import com.alrivik.ui.toast.ToastManager;

public final class ShowToastRunnable implements Runnable {
    public final String message;
    public ShowToastRunnable(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(message, 2000);
    }
}
