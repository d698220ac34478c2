/*
 * History-change listener that ignores every change; only code in this package can create it.
 */
package com.brarelor;

public final class EmptyEditorCallback implements BrareLorMainViewController.OnHistoryChangeListener {
    @Override
    public void onHistoryChanged() {
    }

    EmptyEditorCallback() {
    }
}
