/*
 * Adapts a CameraX FocusMeteringResult to the app's MeteringResult type, and isSupported forwards
 * to the wrapped result's c() on each call.
 */
package app.camera8;

import androidx.camera.core.FocusMeteringResult;

import camera.info.MeteringResult;

public class CameraCapabilityAdapter extends MeteringResult {

    private final FocusMeteringResult capability;

    public CameraCapabilityAdapter(FocusMeteringResult capability) {
        this.capability = capability;
    }

    @Override
    public boolean isSupported() {
        return capability.c();
    }
}
