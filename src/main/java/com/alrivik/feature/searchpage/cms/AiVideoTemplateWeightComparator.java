package com.alrivik.feature.searchpage.cms;

import java.util.Comparator;

/**
 * 按模板权重降序排列
 */
public final class AiVideoTemplateWeightComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        // Passing obj2 first gives descending weight. Long.compare avoids the overflow that
        // subtracting the weights could cause.
        return Long.compare(((AiVideoTemplateData) obj2).templateWeight, ((AiVideoTemplateData) obj1).templateWeight);
    }
}
