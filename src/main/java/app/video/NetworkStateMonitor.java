/*
 * A lazily created singleton that caches whether the device is connected and its network type. It
 * refreshes both from NetworkUtil each time NetStateManager reports a change.
 */
package app.video;

import com.ucweb.common.util.network.NetworkUtil;

import app.network4.NetStateManager;

public class NetworkStateMonitor implements NetStateManager.NetStateListener {
    private int networkType;
    private boolean connected;

    /**
     * Holder idiom: INSTANCE is built by class initialization on the first getInstance call.
     */
    private static class Holder {
        private static final NetworkStateMonitor INSTANCE = new NetworkStateMonitor();

        static NetworkStateMonitor get() {
            return INSTANCE;
        }
    }

    /**
     * Registers as a listener before taking the first reading, so a change between registration
     * and reading is not missed.
     */
    private NetworkStateMonitor() {
        connected = false;
        NetStateManager.getInstance().addListener(this, true);
        connected = NetworkUtil.isConnected();
        networkType = NetworkUtil.getNetworkType();
    }

    public static NetworkStateMonitor getInstance() {
        return Holder.get();
    }

    public int getNetworkType() {
        return networkType;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onNetStateChanged(boolean connected, boolean isChanged) {
        // The callback's arguments are ignored and NetworkUtil is queried directly, so both fields
        // always come from the same source as the initial reading.
        this.connected = NetworkUtil.isConnected();
        networkType = NetworkUtil.getNetworkType();
    }
}
