/*
 * Click handler that leaves the folder window with the exit flag true, as the back button does; a
 * folder pick leaves with false.
 */
package com.alrivik.feature.study.imagepicker.folder;

import android.view.View;

import click.SafeClickListener;

class CloseClickListener extends SafeClickListener {
    final FolderSelectWindow window;
    CloseClickListener(FolderSelectWindow window) {
        this.window = window;
    }

    @Override
    protected void onSafeClick(View v) {
        window.getCallbacks().onWindowExitEvent(true);
    }
}
