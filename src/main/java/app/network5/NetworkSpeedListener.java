package app.network5;

import anet.channel.monitor.NetworkSpeed;

public interface NetworkSpeedListener {
    /**
     * Called only when this listener's slow or fast state changes, not on every sample.
     */
    void onSpeedChanged(NetworkSpeed speed);
}
