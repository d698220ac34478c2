/*
 * Grid adapter that binds each NavigationWidget from its WidgetInfo, and drops one entry of
 * certain types from the widget list it is given.
 */
package com.alrivik.feature.navigation.view;

import java.util.ArrayList;
import java.util.List;

public class NavigationGridAdapter extends LauncherGridAdapter {

    public NavigationGridAdapter(int columns) {
        super(columns);
    }

    @Override
    protected void bindWidget(AbstractWidget widget, WidgetInfo info) {
        // Clears the layout listener, state and content before setting the new icon and title, so
        // nothing from an earlier binding survives.
        NavigationWidget navigationWidget = (NavigationWidget)widget;
        String label = info.getDisplayTitle();
        navigationWidget.setOnLayoutListener(null);
        navigationWidget.resetState();
        navigationWidget.clearContent();
        navigationWidget.setIcon(loadIcon(info));
        navigationWidget.setTitle(label);
        navigationWidget.refreshContent();
        // The highlight is shown only when the adapter's highlighted info has the same widget id;
        // ids are compared, not objects.
        if (this.highlightedWidgetInfo != null && this.highlightedWidgetInfo.getWidgetId() == info.getWidgetId()) {
            navigationWidget.showHighlight();
        } else {
            navigationWidget.hideHighlight();
        }

    }

    @Override
    protected List<WidgetInfo> filterWidgets(List<WidgetInfo> widgets) {
        if (widgets == null) {
            widgets = new ArrayList<>();
        }

        // Scans from the end and removes only the last entry whose type is 1, 4, 5 or 6, then
        // stops, so earlier matches stay. The given list is changed in place, and null becomes a
        // new empty list.
        for(int index = widgets.size() - 1; index >= 0; --index) {
            WidgetInfo info = widgets.get(index);
            if (info.getType() == 1 || info.getType() == 4 || info.getType() == 5 || info.getType() == 6) {
                widgets.remove(index);
                break;
            }
        }

        return widgets;
    }
}
