/*
 * Check token that only holds the PrecaptureController which asked for the convergence check.
 */
package camera.capture;

public final class CheckTokenOwner implements CaptureCheckCallback.CheckToken {
    public final PrecaptureController controller;

    public CheckTokenOwner(PrecaptureController controller) {
        this.controller = controller;
    }
}
