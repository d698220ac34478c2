/*
 * Lifecycle observer that, on every change, reports a window-exit event to the detect manager. It
 * always passes false, whatever value was observed.
 */
package heartrate;

import androidx.lifecycle.Observer;

import com.alrivik.feature.heartrate.HeartRateDetectManager;

public final class HeartRateExitObserver implements Observer {
    public final HeartRateDetectManager manager;

    public HeartRateExitObserver(HeartRateDetectManager manager) {
        this.manager = manager;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Boolean value = (Boolean) obj;
        this.manager.onWindowExitEvent(false);
    }
}
