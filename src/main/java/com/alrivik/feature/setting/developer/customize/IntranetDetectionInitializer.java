/*
 * Once the UNet engine has finished initializing, starts intranet detection on it, reporting
 * through a new IntranetDetectionCallback.
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;

public final class IntranetDetectionInitializer implements UnetEngineFactory.CallAfterInit {
    @Override
    public void run(UnetEngine engine) {
        engine.intranetDetection(new IntranetDetectionCallback());
    }
}
