/*
 * Orders AiVideoTemplateData by templateWeight from highest to lowest. Elements of any other type
 * cause ClassCastException.
 */
package com.alrivik.feature.searchpage.cms;

import java.util.Comparator;

public final class AiVideoTemplateWeightComparator2 implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return Long.compare(((AiVideoTemplateData)second).templateWeight, ((AiVideoTemplateData)first).templateWeight);
    }
}
