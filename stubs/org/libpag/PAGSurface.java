// Stand-in for the PAG animation engine (libpag, not taken from a registry here): a render target over a Surface.
package org.libpag;

import android.opengl.EGLContext;
import android.view.Surface;

public class PAGSurface {
    private final Surface surface;

    private PAGSurface(Surface surface) {
        this.surface = surface;
    }

    public static PAGSurface FromSurface(Surface surface, EGLContext sharedContext) {
        return surface == null ? null : new PAGSurface(surface);
    }

    /** Frees the render target; the Surface itself stays with its owner. */
    public void release() {
    }
}
