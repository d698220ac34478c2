/*
 * Runnable that, when run, turns the front-camera flag off on the CameraSession it was built with.
 */
package app.camera;

public final class DisableEmbedTask implements Runnable {
    public final CameraSession target;

    public DisableEmbedTask(CameraSession cameraSession) {
        this.target = cameraSession;
    }

    @Override
    public final void run() {
        this.target.setFrontCamera(false);
    }
}
