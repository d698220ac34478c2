/*
 * Once the engine is initialized, queues a full refresh of the setting manager's values on the
 * engine's init thread instead of running it on the calling thread.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetSettingManager;

public final class SettingsUpdateCallback implements UnetEngineFactory.CallAfterInit {
    public SettingsUpdateCallback() {
    }

    @Override
    public final void run(UnetEngine engine) {
        engine.getBuilder().postToInitThread(UnetSettingManager.getInstance()::update);
    }
}
