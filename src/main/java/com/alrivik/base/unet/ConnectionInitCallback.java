/*
 * Runs after the network engine finishes initializing. It hands the current connection type to the
 * controller it was built with, adds that controller's version info to crash report headers under
 * "UNet", and marks the startup benchmark point for network readiness.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetManager;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.startup.StartUpBenchmark;

public final class ConnectionInitCallback implements UnetEngineFactory.CallAfterInit {
    public final UnetController owner;
    public ConnectionInitCallback(UnetController owner) {
        this.owner = owner;
    }

    @Override
    public final void run(UnetEngine engine) {
        UnetController controller = owner;
        UnetManager manager = UnetManager.getInstance();
        controller.onConnectionTypeChanged(manager.getConnectionType());
        CrashSDKWrapper.addHeaderInfo("UNet", controller.getVersionInfo());
        StartUpBenchmark.onUnetInitialized();
    }
}
