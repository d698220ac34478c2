// Stand-in for an open-source 360-video library (MD360Player4Android, not served by any registry): the callback for
// a ready surface.
package com.asha.vrlib;

import android.view.Surface;

public class MDVRLibrary {
    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }
}
