/*
 * Lifecycle hooks a page reports when it is shown, hidden or dismissed.
 */
package com.alrivik.feature.multiwindow;

public interface MultiWindowPageCallback {
    void onDismiss();

    void onHide();

    void onShow();
}
