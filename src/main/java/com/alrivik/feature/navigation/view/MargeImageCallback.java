package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alrivik.feature.navigation.model.NavigationIconManager;

/**
 * Gives the grid adapters the icon of a widget: the cached or stored site icon, else one made
 * from its backup name; also carries the widget callback the cells report to.
 */
public class MargeImageCallback {
    private final Context context;
    private final WidgetActionListener widgetCallback;

    public MargeImageCallback(Context context, WidgetActionListener widgetCallback) {
        this.context = context;
        this.widgetCallback = widgetCallback;
    }

    public Drawable loadIcon(WidgetInfo info) {
        if (info == null) {
            return null;
        }
        NavigationIconManager manager = NavigationIconManager.getInstance();
        Drawable icon = manager.getWidgetIcon(info);
        if (icon == null) {
            icon = manager.createBackupIcon(context, info.getBackupIconName(), info.getTitle());
        }
        return icon;
    }

    public WidgetActionListener getWidgetCallback() {
        return widgetCallback;
    }

    public Context getContext() {
        return context;
    }
}
