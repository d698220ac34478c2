/*
 * Exposes a CameraX ZoomState through ZoomStateInfo; the three getters forward to a(), b() and c()
 * of the wrapped state on every call, and only the reference is stored.
 */
package app.camera8;

import androidx.camera.core.ZoomState;

import camera.info.ZoomStateInfo;

public class ZoomStateWrapper implements ZoomStateInfo {
    private final ZoomState zoomState;

    public ZoomStateWrapper(ZoomState zoomState) {
        this.zoomState = zoomState;
    }

    @Override
    public float getMinZoomRatio() {
        return zoomState.a();
    }

    @Override
    public float getMaxZoomRatio() {
        return zoomState.b();
    }

    @Override
    public float getZoomRatio() {
        return zoomState.c();
    }
}
