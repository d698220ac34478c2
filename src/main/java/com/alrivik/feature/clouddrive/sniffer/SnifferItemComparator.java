package com.alrivik.feature.clouddrive.sniffer;

import java.util.Comparator;

/**
 * 按 index 升序排列剧集
 */
class SnifferItemComparator implements Comparator {
    /**
     * The ResourceSniffer argument is not used.
     */
    SnifferItemComparator(ResourceSniffer p) {}
    @Override
    public int compare(Object o1, Object o2) {
        ResourceSniffer.SnifferEpisode item1 = (ResourceSniffer.SnifferEpisode) o1;
        ResourceSniffer.SnifferEpisode item2 = (ResourceSniffer.SnifferEpisode) o2;
        // Subtraction can overflow for indexes far apart in sign, such as large positive against
        // large negative.
        return item1.index - item2.index;
    }
}
