/*
 * Handles NSD discovery callbacks for one service type on behalf of an NsdDiscoveryManager. Found
 * services of that type are stored in the manager's map and reported as a statistics event with
 * the time since discovery started. Lost services are dropped from the map, and failures stop the
 * discovery.
 */
package app.projection3;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Objects;

class NsdDiscoveryListener implements NsdManager.DiscoveryListener {

    final NsdDiscoveryManager owner;
    final String serviceType;
    /**
     * Set in onDiscoveryStarted and used as the base for the cost values reported below.
     */
    private long discoveryStartTime;

    NsdDiscoveryListener(NsdDiscoveryManager owner, String type) {
        this.owner = owner;
        serviceType = type;
    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
        discoveryStartTime = System.currentTimeMillis();
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
    }

    @Override
    public void onServiceFound(NsdServiceInfo info) {
        Objects.toString(info);
        // Only services of this listener's own type are kept; the map holds one entry per type, so
        // a later find replaces an earlier one.
        if (info.getServiceType().equals(serviceType)) {
            NsdDiscoveryManager.getDiscoveredServices(owner).put(serviceType, info);
            long cost = System.currentTimeMillis() - discoveryStartTime;
            HashMap<String, String> stat = new HashMap<>();
            stat.put("type", serviceType);
            stat.put("name", info.getServiceName());
            stat.put("host_name", info.getHost() != null ? info.getHost().getCanonicalHostName() : "");
            stat.put("host_address", info.getHost() != null ? info.getHost().getHostAddress() : "");
            stat.put("port", String.valueOf(info.getPort()));
            // A cost that is not positive is reported as -1.
            stat.put("cost", String.valueOf(cost > 0 ? cost : -1));
            StatAgent.trackEvent(null, 19999, "nsd_discover_service_found", null, null, null, stat);
        }
    }

    @Override
    public void onServiceLost(NsdServiceInfo info) {
        Objects.toString(info);
        // Removal is by type, so losing any service clears the entry for its whole type, even if
        // another service of that type is still present.
        NsdDiscoveryManager.getDiscoveredServices(owner).remove(info.getServiceType());
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        long cost = System.currentTimeMillis() - discoveryStartTime;
        HashMap<String, String> stat = new HashMap<>();
        stat.put("type", serviceType);
        stat.put("err_code", String.valueOf(errorCode));
        stat.put("cost", String.valueOf(cost > 0 ? cost : -1));
        StatAgent.trackEvent(null, 19999, "nsd_discover_start_failed", null, null, null, stat);
        try {
            // Stopping after a failed start releases the listener; any error from that call is
            // ignored.
            NsdDiscoveryManager.getNsdManager(owner).stopServiceDiscovery(this);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        try {
            NsdDiscoveryManager.getNsdManager(owner).stopServiceDiscovery(this);
        } catch (Throwable ignore) {
        }
    }
}
