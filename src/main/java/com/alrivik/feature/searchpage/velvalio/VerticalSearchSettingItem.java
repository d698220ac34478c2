/*
 * A search engine entry that also carries the engine id the settings screen uses as its key for
 * VelvaLioManager's selected-engine lookups.
 */
package com.alrivik.feature.searchpage.velvalio;

import com.alrivik.feature.searchpage.data.searchengine.SearchEngineEntry;

public class VerticalSearchSettingItem extends SearchEngineEntry {
    private String engineId;

    public String getEngineId() {
        return engineId;
    }

    public void setEngineId(String engineId) {
        this.engineId = engineId;
    }
}
