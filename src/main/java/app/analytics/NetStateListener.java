/*
 * Relays each network availability change, old state and new state, unchanged to the shared
 * HttpListenerRegistry.
 */
package app.analytics;

import app.network4.NetStateManager;
import net.jalvovia.HttpListenerRegistry;

public final class NetStateListener implements NetStateManager.NetStateListener {
    @Override
    public final void onNetStateChanged(boolean wasAvailable, boolean isAvailable) {
        HttpListenerRegistry.getInstance().onResult(wasAvailable, isAvailable);
    }
}
