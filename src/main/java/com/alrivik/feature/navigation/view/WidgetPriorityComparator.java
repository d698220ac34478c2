/*
 * Orders guidance widgets by their priority field in ascending order, so the smallest priority
 * value sorts first.
 */
package com.alrivik.feature.navigation.view;

import com.alrivik.feature.navigation.cms.data.CmsNaviGuidanceWidget;

import java.util.Comparator;

public final class WidgetPriorityComparator implements Comparator<CmsNaviGuidanceWidget> {
    @Override
    public final int compare(CmsNaviGuidanceWidget a, CmsNaviGuidanceWidget b) {
        return a.priority - b.priority;
    }
}
