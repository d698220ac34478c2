/*
 * Runs NSD discovery for four service types and feeds the results into a statistics report,
 * through one shared instance. startDiscovery stops any earlier round, clears both maps and
 * registers one NsdDiscoveryListener per type. The listeners fill discoveredServices through the
 * static accessors. reportDiscovery sends that map with the DLNA list to DlnaStatReporter and then
 * stops the listeners. Both public methods do nothing when the cms_proj_discover_dsd_enable config
 * value is false.
 */
package app.projection3;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import app.context2.AppContextHolder;
import app.projection2.ProjectionState;
import cms.PelreTo;

import java.util.HashMap;
import java.util.List;

public class NsdDiscoveryManager {
    public static NsdDiscoveryManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Keyed by service type; startDiscovery puts each listener it registers into this map so
     * stopAllDiscovery can stop them.
     */
    private final HashMap<String, NsdManager.DiscoveryListener> listeners = new HashMap<>();
    /**
     * Latest service found for each type; the listeners write and remove entries, and
     * reportDiscovery reads the map.
     */
    private final HashMap<String, NsdServiceInfo> discoveredServices = new HashMap<>();
    private final NsdManager nsdManager = (NsdManager) AppContextHolder.getSystemService(Context.NSD_SERVICE);


    /**
     * The marker argument is ignored; the holder passes null.
     */
    NsdDiscoveryManager(ConstructorMarker marker) {
    }

    /**
     * These static accessors give NsdDiscoveryListener the map and the manager of a given
     * instance.
     */
    static HashMap getDiscoveredServices(NsdDiscoveryManager manager) {
        return manager.discoveredServices;
    }

    static NsdManager getNsdManager(NsdDiscoveryManager manager) {
        return manager.nsdManager;
    }

    private void stopAllDiscovery() {
        try {
            // An exception from any stop call ends the loop, so listeners after it in the map are
            // not stopped.
            for (NsdManager.DiscoveryListener listener : listeners.values()) {
                nsdManager.stopServiceDiscovery(listener);
            }
        } catch (Throwable ignore) {
        }
    }

    public void startDiscovery() {
        if (!PelreTo.getBoolean("cms_proj_discover_dsd_enable", true)) {
            return;
        }

        NsdManager manager = nsdManager;
        try {
            stopAllDiscovery();
            // Old listeners are stopped first, so each type has only the listener registered
            // below, and found services start again from empty.
            listeners.clear();
            discoveredServices.clear();

            String type = "_airplay._tcp.";
            NsdDiscoveryListener listener = new NsdDiscoveryListener(this, type);
            manager.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, listener);
            // Each listener is tracked only after discoverServices returns, so if one call throws,
            // the remaining types are not started and that listener is not stopped later.
            listeners.put(type, listener);

            type = "_raop._tcp.";
            listener = new NsdDiscoveryListener(this, type);
            manager.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, listener);
            listeners.put(type, listener);

            type = "_leboremote._tcp.";
            listener = new NsdDiscoveryListener(this, type);
            manager.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, listener);
            listeners.put(type, listener);

            type = "_ktcp-remote._tcp.";
            listener = new NsdDiscoveryListener(this, type);
            manager.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, listener);
            listeners.put(type, listener);
        } catch (Throwable ignore) {
        }
    }

    public void reportDiscovery(List<ProjectionState> dlnaList) {
        if (!PelreTo.getBoolean("cms_proj_discover_dsd_enable", true)) {
            return;
        }
        try {
            DlnaStatReporter.reportDiscoveryResult(dlnaList, discoveredServices);
            // Listeners stay in the map after stopping; the next startDiscovery tries to stop them
            // again before clearing, and any error from that is ignored.
            stopAllDiscovery();
        } catch (Throwable ignore) {
        }
    }

    private static final class InstanceHolder {
        private static final NsdDiscoveryManager instance = new NsdDiscoveryManager(null);

        static NsdDiscoveryManager getInstance() {
            return instance;
        }
    }
}
