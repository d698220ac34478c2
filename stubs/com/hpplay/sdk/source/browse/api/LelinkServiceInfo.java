// Stand-in for a vendor's casting SDK (Lebo/hpplay, not served by any registry): a found cast device.
package com.hpplay.sdk.source.browse.api;

import java.util.HashMap;
import java.util.Map;

public class LelinkServiceInfo {
    private String name;
    private String ip;
    private final Map<Integer, BrowserInfo> browserInfos = new HashMap<>();

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public Map<Integer, BrowserInfo> getBrowserInfos() {
        return browserInfos;
    }
}
