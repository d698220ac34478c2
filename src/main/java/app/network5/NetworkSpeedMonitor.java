package app.network5;

import anet.channel.monitor.NetworkSpeed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkSpeedMonitor {

    private static volatile NetworkSpeedMonitor instance;

    /**
     * Each listener keeps its own state, so it is called only when its own slow or fast view
     * flips.
     */
    private Map<NetworkSpeedListener, SpeedState> listeners = new ConcurrentHashMap<>();


    private NetworkSpeedMonitor() {
        new SpeedState();
    }

    public static NetworkSpeedMonitor getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance fully visible
        // to other threads.
        if (instance == null) {
            synchronized (NetworkSpeedMonitor.class) {
                if (instance == null) {
                    instance = new NetworkSpeedMonitor();
                }
            }
        }
        return instance;
    }

    public void notifySpeed(double speed) {
        for (Map.Entry<NetworkSpeedListener, SpeedState> entry : listeners.entrySet()) {
            NetworkSpeedListener listener = entry.getKey();
            SpeedState state = entry.getValue();
            if (listener == null || state == null || state.isExpired()) {
                continue;
            }
            // The threshold is strict, so exactly 40 counts as fast.
            boolean slow = speed < 40;
            if (state.isSlow() != slow) {
                state.setSlow(slow);
                listener.onSpeedChanged(slow ? NetworkSpeed.Slow : NetworkSpeed.Fast);
            }
        }
    }
}
