package whitelist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the domain whitelist a page sets through the middleware.setForceWhitelist JS API; each
 * call replaces the whole list.
 */
public final class ForceWhitelistManager {

    private volatile List<String> forceWhitelist = Collections.emptyList();

    private ForceWhitelistManager() {
    }

    public static ForceWhitelistManager getInstance() {
        return Holder.INSTANCE;
    }

    /** A null list clears the whitelist. */
    public void setForceWhitelist(List<String> domains) {
        forceWhitelist = domains == null ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(domains));
    }

    private static final class Holder {
        static final ForceWhitelistManager INSTANCE = new ForceWhitelistManager();
    }
}
