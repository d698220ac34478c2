package com.alrivik.feature.navigation.model;

import com.alrivik.feature.navigation.view.WidgetInfo;

/**
 * A store that takes navigation widgets in batches: widgets are added one by one and written out
 * together by {@link #commit()} (the navigation trash keeps the widgets a cloud sync replaced).
 */
public interface NavigationWidgetStore {
    void addWidget(WidgetInfo widget);

    void commit();
}
