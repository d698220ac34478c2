// Stand-in for a vendor's camera SDK (Xiaomi, not served by any registry): the SDK is enabled only on devices that
// ship its service, which this is not.
package com.xiaomi.camera.sdk;

import android.content.Context;

public class MiCamera {
    private final Context context;

    public MiCamera(Context context) {
        this.context = context;
    }

    public boolean isSdkEnable() {
        return false;
    }
}
