/*
 * Runnable that, when run, calls QFilePickerWindow.showLoadingView for the window it was built
 * with.
 */
package com.alrivik.feature.filepicker.camera.file;

public final class WindowResetRunnable implements Runnable {
    public final QFilePickerWindow window;

    public WindowResetRunnable(QFilePickerWindow qFilePickerWindow) {
        this.window = qFilePickerWindow;
    }

    @Override
    public final void run() {
        QFilePickerWindow.showLoadingView(window);
    }
}
