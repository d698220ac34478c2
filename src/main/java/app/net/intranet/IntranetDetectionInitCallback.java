/*
 * Waits for the network engine to initialize, then asks it to detect the intranet and routes the
 * boolean answer through IntranetDetector.applyResult.
 */
package app.net.intranet;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;

public final class IntranetDetectionInitCallback implements UnetEngineFactory.CallAfterInit {
    public final IntranetDetector.ResultCallback callback;

    public IntranetDetectionInitCallback(IntranetDetector.ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run(UnetEngine unetEngine) {
        IntranetDetector.ResultCallback resultCallback = this.callback;
        // The lambda captures the local copy, so the result reaches the callback given at
        // construction.
        unetEngine.intranetDetection(detected -> IntranetDetector.applyResult(resultCallback, detected));
    }
}
