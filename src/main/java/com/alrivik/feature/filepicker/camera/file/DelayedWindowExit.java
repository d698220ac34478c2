/*
 * Runnable that calls onWindowExitEvent(true) on the manager it was built with, and does nothing
 * else.
 */
package com.alrivik.feature.filepicker.camera.file;

public final class DelayedWindowExit implements Runnable {
    public final QFilePickManager manager;

    public DelayedWindowExit(QFilePickManager value) {
        this.manager = value;
    }

    @Override
    public final void run() {
        manager.onWindowExitEvent(true);
    }
}
