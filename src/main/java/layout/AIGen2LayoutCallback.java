package layout;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Hosts on which page sniffing is blocked (ShareStatsTracker.isBlockedUrl asks it before the CMS
 * "sniff_url_black_list"). Nothing in the tree registers hosts yet, so it holds none.
 */
public final class AIGen2LayoutCallback {

    private final Set<String> hosts = Collections.synchronizedSet(new HashSet<String>());

    private AIGen2LayoutCallback() {
    }

    private static final class Holder {
        static final AIGen2LayoutCallback INSTANCE = new AIGen2LayoutCallback();
    }

    public static AIGen2LayoutCallback getInstance() {
        return Holder.INSTANCE;
    }

    /** True when host is registered; a null host is never blocked here. */
    public boolean contains(String host) {
        return host != null && hosts.contains(host);
    }
}
