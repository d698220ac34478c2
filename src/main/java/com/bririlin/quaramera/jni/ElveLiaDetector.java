package com.bririlin.quaramera.jni;

import androidx.annotation.RestrictTo;

/**
 * Handle-based detector bound to one ElveLiaJNI; a handle of 0 means not initialised.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ElveLiaDetector {
    long getNative();

    /**
     * Returns true once a nonzero native handle exists.
     */
    boolean doInit(ElveLiaJNI streamJNI);

    boolean hasInit();

    void onDestroy(ElveLiaJNI streamJNI);
}
