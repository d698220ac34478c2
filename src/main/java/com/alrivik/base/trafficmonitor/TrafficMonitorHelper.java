package com.alrivik.base.trafficmonitor;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the addresses the network engine's HttpDns resolved for each host, so the traffic a
 * request moved can be told apart by the address it went to.
 */
public final class TrafficMonitorHelper {

    private final Map<String, List<String>> hostIps = new ConcurrentHashMap<>();

    private TrafficMonitorHelper() {
    }

    private static class InstanceHolder {
        static final TrafficMonitorHelper instance = new TrafficMonitorHelper();
    }

    public static TrafficMonitorHelper getInstance() {
        return InstanceHolder.instance;
    }

    /** The latest resolution replaces the earlier one; an empty result drops the host. */
    public void updateHostIps(String host, @Nullable List<String> ips) {
        if (host == null) {
            return;
        }
        if (ips == null || ips.isEmpty()) {
            hostIps.remove(host);
        } else {
            hostIps.put(host, Collections.unmodifiableList(new ArrayList<>(ips)));
        }
    }

    /** The addresses last resolved for host, empty when none are known. */
    public List<String> getHostIps(String host) {
        List<String> ips = host == null ? null : hostIps.get(host);
        return ips != null ? ips : Collections.<String>emptyList();
    }
}
