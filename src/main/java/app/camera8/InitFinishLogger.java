/*
 * Listener attached to the provider future that logs once that future completes.
 */
package app.camera8;

import logging.LogUtils2;

public final class InitFinishLogger implements Runnable {

    @Override  // java.lang.Runnable
    public final void run() {
        LogUtils2.log("CameraXInit", "CameraX init finish");
    }
}
