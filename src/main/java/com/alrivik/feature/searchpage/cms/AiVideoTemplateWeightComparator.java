package com.alrivik.feature.searchpage.cms;

import java.util.Comparator;

/**
 * 按模板权重降序排列
 */
public final class AiVideoTemplateWeightComparator implements Comparator {
    @Override
    public final int compare(Object template1, Object template2) {
        // Passing template2 first gives descending weight. Long.compare avoids the overflow that
        // subtracting the weights could cause.
        return Long.compare(((AiVideoTemplateData) template2).templateWeight, ((AiVideoTemplateData) template1).templateWeight);
    }
}
