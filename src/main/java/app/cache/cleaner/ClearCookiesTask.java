/*
 * Clears the network engine's HTTP cookies, or does nothing when the factory returns no engine.
 */
package app.cache.cleaner;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;

public final class ClearCookiesTask implements Runnable {

    @Override
    public final void run() {
        UnetEngine unetEngine = UnetEngineFactory.getInstance().getEngine();
        if (unetEngine != null) {
            unetEngine.clearHttpCookie();
        }
    }
}
