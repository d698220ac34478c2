/*
 * Orders SnifferEpisode objects by ascending index through a raw Comparator.
 */
package com.alrivik.feature.clouddrive.sniffer;

import java.util.Comparator;

/**
 * 按 index 升序排列剧集
 */
class SnifferItemComparator implements Comparator {
    /**
     * The ShareStatsTracker argument is not used.
     */
    SnifferItemComparator(ShareStatsTracker p) {}
    @Override
    public int compare(Object o1, Object o2) {
        ShareStatsTracker.SnifferEpisode item1 = (ShareStatsTracker.SnifferEpisode) o1;
        ShareStatsTracker.SnifferEpisode item2 = (ShareStatsTracker.SnifferEpisode) o2;
        // Index 3 against 7 gives -4, so 3 sorts first; the difference must fit in an int.
        return item1.index - item2.index;
    }
}
