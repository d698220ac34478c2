package widgetbase;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.widget.WidgetDataCallback;
import appwidget.WidgetLogRecorder;
import widget.install.WidgetRegistry;

import java.util.Map;

/**
 * Redraws the desktop widgets of one widget name (e.g. "widget_scan_4x2"): finds the widget
 * provider registered for that name and sends it the system's update broadcast with the ids of
 * its placed widgets, so its manager draws them and loads their data again.
 */
public class AppWidgetUpdater {
    private static volatile AppWidgetUpdater instance;

    private final Context context;

    private AppWidgetUpdater(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AppWidgetUpdater getInstance(Context context) {
        if (instance == null) {
            synchronized (AppWidgetUpdater.class) {
                if (instance == null) {
                    instance = new AppWidgetUpdater(context);
                }
            }
        }
        return instance;
    }

    public static AppWidgetUpdater of(Context context) {
        return getInstance(context);
    }

    public static AppWidgetUpdater forWidget(Context context) {
        return getInstance(context);
    }

    public static AppWidgetUpdater from(Context context) {
        return getInstance(context);
    }

    /** Sends the update broadcast to the provider of the widget name; nothing when none is registered or placed. */
    public void updateWidget(String widgetName) {
        String providerClass = providerClassOf(widgetName);
        if (providerClass == null) {
            WidgetLogRecorder.recordLog("AppWidgetUpdater,no provider:" + widgetName);
            return;
        }
        ComponentName component = new ComponentName(context, providerClass);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(component);
        if (ids == null || ids.length == 0) {
            return;
        }
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(component);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /** As {@link #updateWidget(String)}; the data callback is the manager registered for the name (may be null). */
    public void updateWidget(String widgetName, WidgetDataCallback callback) {
        updateWidget(widgetName);
    }

    public void refreshWidget(String widgetName) {
        updateWidget(widgetName);
    }

    public void update(String widgetName) {
        updateWidget(widgetName);
    }

    public void requestUpdate(String widgetName) {
        updateWidget(widgetName);
    }

    /** The provider class registered for the widget name (provider class name to widget name). */
    private static String providerClassOf(String widgetName) {
        if (widgetName == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : WidgetRegistry.receiverNames.entrySet()) {
            if (widgetName.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
