/*
 * Replaces the owner's parsed tabs with fresh JSON, but only when they were already parsed;
 * otherwise the next getNavigationData call reads the new file itself.
 */
package com.alrivik.feature.discoverynavigation.model;

public final class DiscoveryNaviLoadTask implements Runnable {
    public final PelreToModel owner;
    public final String jsonContent;

    public DiscoveryNaviLoadTask(PelreToModel owner, String jsonContent) {
        this.owner = owner;
        this.jsonContent = jsonContent;
    }

    @Override
    public final void run() {
        PelreToModel owner = this.owner;
        if (owner.navigationData != null) {
            owner.getNavigationData();
            owner.navigationData.reload(jsonContent);
        }
    }
}
