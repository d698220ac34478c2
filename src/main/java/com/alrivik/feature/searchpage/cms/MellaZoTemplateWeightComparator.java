/*
 * Orders MellaZoTemplateData by templateWeight from highest to lowest, so the limitCount cut in
 * MellaZoTemplateConfig keeps the heaviest templates.
 */
package com.alrivik.feature.searchpage.cms;

import java.util.Comparator;

public final class MellaZoTemplateWeightComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return Long.compare(((MellaZoTemplateData)second).templateWeight, ((MellaZoTemplateData)first).templateWeight);
    }
}
