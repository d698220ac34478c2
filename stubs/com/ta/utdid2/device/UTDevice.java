// Stand-in for the maker's user-tracking SDK (not served by any registry): the device id, the same one com.ut.device.UTDevice gives.
package com.ta.utdid2.device;

import android.content.Context;

public class UTDevice {
    public static String getUtdid(Context context) {
        return com.ut.device.UTDevice.getUtdid(context);
    }
}
