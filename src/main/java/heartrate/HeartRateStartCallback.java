/*
 * ValueCallback that asks the manager to make sure its detection module is loaded, but only when
 * it receives true.
 */
package heartrate;

import android.webkit.ValueCallback;

import com.alrivik.feature.heartrate.HeartRateDetectManager;

public final class HeartRateStartCallback implements ValueCallback {
    public final HeartRateDetectManager manager;

    public HeartRateStartCallback(HeartRateDetectManager manager) {
        this.manager = manager;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // The reference comparison with Boolean.TRUE involves no unboxing, so a null value skips
        // loading without throwing.
        if ((Boolean) obj == Boolean.TRUE) {
            this.manager.ensureModuleLoaded();
        }
    }
}
