/*
 * After the network engine initializes, runs the stored prefetch request through
 * PrefetchHelper2.runPrefetchCall. The engine argument is ignored.
 */
package app.zalbetro;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;

public final class NetInitCallbackThird implements UnetEngineFactory.CallAfterInit {
    public final PrefetchRequest owner;

    public NetInitCallbackThird(PrefetchRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void run(UnetEngine unet) {
        PrefetchHelper2.runPrefetchCall(owner);
    }
}
