/*
 * Process-wide lookup of bar builders keyed by bar style and of item builders keyed by widget type
 * plus id. Bars and widgets are created on demand from these builders. The default background
 * widget and the two default bar styles are registered when the instance is first built. A later
 * registration for the same key replaces the earlier one.
 */
package com.uc.compass.page.singlepage;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CompassBarRegistry {

    private Map<CompassWidgetType, Map<String, ICompassRegistryLoader.BarItem>> barItemMap = new ConcurrentHashMap<>();
    private Map<String, ICompassRegistryLoader.Bar> barMap = new ConcurrentHashMap<>();


    /**
     * Holder-class idiom: the instance is built on the first call, and class initialization makes
     * that thread-safe.
     */
    public static CompassBarRegistry get() {
        return Holder.instance;
    }

    private CompassBarRegistry() {
        registerWidget(CompassWidgetType.BAR_BACKGROUND, DefaultBackgroundWidgetView.WIDGET_ID, DefaultBackgroundWidgetView::new);
        registerBar(BaseCompassBarView.DEFAULT_TOP_STYLE, DefaultCompassBarView::new);
        registerBar(BaseCompassBarView.DEFAULT_BOTTOM_STYLE, DefaultCompassBarView::new);
    }

    /**
     * An unregistered style falls back to DefaultCompassBarView rather than null, so a bar is
     * always returned.
     */
    public BaseCompassBarView checkAndGenerateBar(@NonNull Context context,
                                                  @NonNull final BarViewParams barViewParams) {
        ICompassRegistryLoader.Bar builder = barMap.get(barViewParams.getBarStyle());
        if (builder != null) {
            return builder.create(context, barViewParams);
        }

        return new DefaultCompassBarView(context, barViewParams);
    }

    /**
     * Returns null if nothing is registered for the type, or for the id within that type.
     */
    public CompassWidgetView checkAndGenerateWidget(@NonNull Context context, CompassWidgetType type, @NonNull final BarItemViewParams barItemViewParams) {
        Map<String, ICompassRegistryLoader.BarItem> widgetMap = barItemMap.get(type);
        if (widgetMap == null) {
            return null;
        }

        ICompassRegistryLoader.BarItem builder = widgetMap.get(barItemViewParams.id);
        if (builder != null) {
            return builder.create(context, barItemViewParams);
        } else {
            return null;
        }
    }

    /**
     * Empty styles and null builders are ignored.
     */
    public void registerBar(String barStyle, ICompassRegistryLoader.Bar builder) {
        if (TextUtils.isEmpty(barStyle) || builder == null) {
            return;
        }

        barMap.put(barStyle, builder);
    }

    public void registerWidget(CompassWidgetType type, String widgetId, ICompassRegistryLoader.BarItem builder) {
        if (TextUtils.isEmpty(widgetId) || builder == null || type == null) {
            return;
        }

        // The check-then-put is guarded so only one map is created per type.
        Map<String, ICompassRegistryLoader.BarItem> map;
        synchronized (barItemMap) {
            map = barItemMap.get(type);
            if (map == null) {
                map = new ConcurrentHashMap<>();
                barItemMap.put(type, map);
            }
        }
        map.put(widgetId, builder);
    }


    private static class Holder {
        static CompassBarRegistry instance = new CompassBarRegistry();
    }
}
