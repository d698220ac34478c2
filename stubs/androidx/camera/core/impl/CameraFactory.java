// Stand-in for CameraX (androidx.camera; not served to this build): the camera factory a CameraX configuration
// names; Provider makes one from the context and the selector that limits the available cameras.
package androidx.camera.core.impl;

import android.content.Context;

import androidx.camera.core.CameraSelector;

public interface CameraFactory {
    interface Provider {
        CameraFactory newInstance(Context context, CameraSelector availableCamerasLimiter);
    }
}
