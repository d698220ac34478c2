/*
 * Comparator that orders sections by ascending SnifferItem.Type ordinal, so sorting follows the
 * enum's declaration order.
 */
package com.alrivik.feature.clouddrive.sniffer;

import java.util.Comparator;

class SnifferTypeComparator implements Comparator<SnifferSection> {
    SnifferTypeComparator(SniffDialog sniffDialog){
    }

    @Override
    public int compare(SnifferSection snifferSection, SnifferSection snifferSection2){
        // Ordinals are small and non-negative, so this subtraction cannot overflow.
        return snifferSection.type.ordinal() - snifferSection2.type.ordinal();
    }
}
