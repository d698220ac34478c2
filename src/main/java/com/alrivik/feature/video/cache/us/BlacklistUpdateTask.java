/*
 * Runnable that adds a parsed host set to its manager's blockedHosts on the thread it is posted
 * to, keeping every earlier entry.
 */
package com.alrivik.feature.video.cache.us;

import java.util.Set;

public final class BlacklistUpdateTask implements Runnable {

    public final AbstractHostBlacklistManager owner;

    public final Set hosts;

    public BlacklistUpdateTask(AbstractHostBlacklistManager manager, Set set) {
        owner = manager;
        hosts = set;
    }

    @Override
    public final void run() {
        owner.blockedHosts.addAll(hosts);
    }
}
