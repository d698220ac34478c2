// Stand-in for the device-ID SDK (com.alibaba.openid, not served by Maven Central): it asks the phone vendor's
// advertising-ID service for the OAID. There is no such service in this build, so no id is ever read.
package com.alibaba.openid;

import android.content.Context;

public final class OpenDeviceId {

    private OpenDeviceId() {
    }

    /** The device's OAID; null, since no vendor ID service is reachable. */
    public static String getOAID(Context context) {
        return null;
    }
}
