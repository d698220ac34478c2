// Stand-in for CameraX (androidx.camera; not served to this build): a builder whose options can be extended.
package androidx.camera.core;

import androidx.camera.core.impl.MutableConfig;

public interface ExtendableBuilder<T> {
    MutableConfig getMutableConfig();

    T build();
}
