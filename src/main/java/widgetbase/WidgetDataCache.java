package widgetbase;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last data each desktop widget was drawn with, by widget name (e.g.
 * "widget_hot_list_4x1"), so a widget can be drawn again when no fresh data comes.
 */
public class WidgetDataCache {
    private static final String PREFS_NAME = "app_widget_data_cache";
    private static volatile WidgetDataCache instance;

    private final SharedPreferences prefs;

    private WidgetDataCache(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static WidgetDataCache getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetDataCache.class) {
                if (instance == null) {
                    instance = new WidgetDataCache(context);
                }
            }
        }
        return instance;
    }

    /** The data last stored for the widget, or "" when none. */
    public String getCachedData(String widgetName) {
        return prefs.getString(widgetName, "");
    }

    public void putCachedData(String widgetName, String data) {
        if (widgetName != null) {
            prefs.edit().putString(widgetName, data).apply();
        }
    }

    public void put(String widgetName, String data) {
        putCachedData(widgetName, data);
    }

    /** One entry per widget that has stored data, its widget name under "widget_type_id". */
    public List<JSONObject> getWidgets() {
        List<JSONObject> widgets = new ArrayList<>();
        for (String widgetName : prefs.getAll().keySet()) {
            JSONObject widget = new JSONObject();
            widget.put("widget_type_id", widgetName);
            widgets.add(widget);
        }
        return widgets;
    }
}
