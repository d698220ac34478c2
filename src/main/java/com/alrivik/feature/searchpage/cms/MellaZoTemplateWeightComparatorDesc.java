package com.alrivik.feature.searchpage.cms;

import java.util.Comparator;

/**
 * Sorts by templateWeight from highest to lowest. The logic is the same as
 * MellaZoTemplateWeightComparator.
 */
public final class MellaZoTemplateWeightComparatorDesc implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return Long.compare(((MellaZoTemplateData)second).templateWeight, ((MellaZoTemplateData)first).templateWeight);
    }
}
