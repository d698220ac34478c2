// Stand-in for a vendor's casting SDK (Lebo/hpplay, not served by any registry): how a device was found, with its
// extra fields.
package com.hpplay.sdk.source.browse.api;

import java.util.HashMap;
import java.util.Map;

public class BrowserInfo {
    private final Map<String, String> extras = new HashMap<>();

    public Map<String, String> getExtras() {
        return extras;
    }
}
