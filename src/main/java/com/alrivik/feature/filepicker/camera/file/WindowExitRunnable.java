/*
 * Runnable that calls onWindowExitEvent(true) on the manager it was built with when run.
 */
package com.alrivik.feature.filepicker.camera.file;

public final class WindowExitRunnable implements Runnable {
    public final QFilePickManager manager;

    public WindowExitRunnable(QFilePickManager manager) {
        this.manager = manager;
    }
    @Override
    public final void run() {
        manager.onWindowExitEvent(true);
    }
}
