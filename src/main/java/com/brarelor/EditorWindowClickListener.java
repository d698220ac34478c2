/*
 * Click handler that closes the overlay on the main window it was built with, whichever view was
 * clicked.
 */
package com.brarelor;

import android.view.View;

public final class EditorWindowClickListener implements View.OnClickListener {
    public final BrareLorMainWindow mainWindow;

    public EditorWindowClickListener(BrareLorMainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public final void onClick(View view) {
        mainWindow.dismissOverlay();
    }
}
