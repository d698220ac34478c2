package com.alrivik.feature.setting.developer.customize;

import com.alrivik.base.unet.UnetPreferences;
import com.uc.base.net.unet.impl.UnetEngine;

/**
 * Result of the intranet check the developer switch starts: the switch stays on only when the
 * device is on the intranet.
 */
public final class IntranetDetectionCallback implements UnetEngine.IntranetDetectionCallback {
    @Override
    public void onResult(boolean detected) {
        UnetPreferences.getInstance().setMiscFlag(detected);
    }
}
