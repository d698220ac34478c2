package heartrate;

import android.webkit.ValueCallback;

import com.alrivik.feature.heartrate.HeartRateDetectManager;

public final class HeartRateResultCallback implements ValueCallback {
    public final HeartRateDetectManager manager;

    public HeartRateResultCallback(HeartRateDetectManager manager) {
        this.manager = manager;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // Hands the received value, cast to Boolean, to the manager's static onDetectStarted hook
        // together with this callback's manager. It does nothing else.
        HeartRateDetectManager.onDetectStarted(this.manager, (Boolean) obj);
    }
}
