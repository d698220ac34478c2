package com.alrivik.feature.navigation.model;

import com.alrivik.feature.navigation.view.WidgetInfo;

/**
 * A widget being added together with its page, the icon to fetch for it and whether the icon
 * download succeeded.
 */
public class AddNavigationInfo {
    public final WidgetInfo widgetInfo;
    public final String pageUrl;
    public final String iconUrl;
    public final String iconName;
    public boolean success;

    public AddNavigationInfo(WidgetInfo widgetInfo, String pageUrl, String iconUrl, String iconName) {
        this.widgetInfo = widgetInfo;
        this.pageUrl = pageUrl;
        this.iconUrl = iconUrl;
        this.iconName = iconName;
    }
}
