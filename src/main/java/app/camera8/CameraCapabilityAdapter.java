package app.camera8;

import androidx.camera.core.z_2;

import camera.info.MeteringResult;

/**
 * Reports whether the wrapped capability is supported.
 */
public class CameraCapabilityAdapter extends MeteringResult {

    private final z_2 capability;

    public CameraCapabilityAdapter(z_2 capability) {
        this.capability = capability;
    }

    @Override
    public boolean isSupported() {
        return capability.c();
    }
}
