/*
 * Dismiss listener whose callback does nothing; only code in this package can create it.
 */
package com.brarelor;

public final class EmptyEditorActionListener implements BrareLorMainViewController.OnDismissListener {
    @Override
    public void onDismiss() {
    }

    EmptyEditorActionListener() {
    }
}
