package com.alrivik.feature.searchpage.cms;

import java.util.List;

/**
 * The image search samples of the search page's picker; ShareStatsTracker loads and holds them.
 */
public final class ImageSearchSampleManager {

    private ImageSearchSampleManager() {
    }

    public static List<ImageSearchSampleConfig.SampleItem> getSamples() {
        return ShareStatsTracker.INSTANCE.getSamples();
    }
}
