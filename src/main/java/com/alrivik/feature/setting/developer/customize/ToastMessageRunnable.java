/*
 * Runnable that holds a message fixed at construction and shows it through ToastManager when run;
 * MiniProgramRespListener posts it to the main thread.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.toast.ToastManager;

public final class ToastMessageRunnable implements Runnable {

    public final String message;

    public ToastMessageRunnable(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(message, 0);
    }
}
