/*
 * Declares three no-argument hooks: onShow, onDismiss and onDismissAfter.
 */
package com.alrivik.ui.toast;

public interface ToastLifeCycleCallback {
    void onShow();

    void onDismiss();

    void onDismissAfter();
}
