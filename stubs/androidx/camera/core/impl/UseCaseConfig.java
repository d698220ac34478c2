// Stand-in for CameraX (androidx.camera; not served to this build): the option set of a use case, and the builder that
// fills one (its writable options, and the config built from them).
package androidx.camera.core.impl;

public interface UseCaseConfig extends Config {
    interface Builder {
        MutableConfig getMutableConfig();

        UseCaseConfig getUseCaseConfig();
    }
}
