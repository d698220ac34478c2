package com.alrivik.feature.navigation.model;

import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.List;

/**
 * The cloud navigation list the "manage cloud navigation" window shows: widgets kept from the
 * cloud that are not on the home page. Changes are written out by {@link #commit()}.
 */
public interface ClickListenerHolder {
    /** The live list; the window's adapter shows it directly. */
    List<WidgetInfo> getWidgets();

    void addCloudWidget(WidgetInfo widget);

    void removeCloudWidget(WidgetInfo widget);

    /** The kept widget with this URL, or null. */
    WidgetInfo findWidget(String url);

    void deleteWidget(WidgetInfo widget);

    void clearCloudWidgets();

    /** Reads the list back from storage. */
    void reloadCloudWidgets();

    void commit();
}
