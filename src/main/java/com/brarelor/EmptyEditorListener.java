/*
 * Dismiss listener with an empty callback, created only from within this package.
 */
package com.brarelor;

public final class EmptyEditorListener implements BrareLorMainViewController.OnDismissListener {
    @Override
    public void onDismiss() {
    }

    EmptyEditorListener() {
    }
}
