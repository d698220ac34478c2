package appwidget.pin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import widget.install.WidgetRegistry;

/**
 * Asks the launcher to pin one of the app's widgets. The launcher's answer comes back as the
 * "com.bririlin.desk.widget.action" broadcast that DesktopWidgetManager registers for, carrying the
 * add command and the widget's type id that AppWidgetBroadcastReceiver reads.
 */
public class WidgetInstallHelper {

    private static final String ACTION_WIDGET_RESULT = "com.bririlin.desk.widget.action";
    private static final String KEY_CMD = "quark.desk.widget.cmd.key";
    private static final String CMD_ADD = "quark.desk.widget.cmd.add";
    private static final String KEY_TYPE_ID = "quark.desk.widget.typeId.key";

    /**
     * Returns true when the launcher accepted the pin request; false below API 26, for an add type
     * without a registered widget class, or when the launcher does not support pinning.
     * The channel and preview drawable are not passed to the launcher (the platform request takes
     * neither); the channel is looked up later through DesktopWidgetManager.getChannel.
     */
    public static boolean install(Context context, String addType, String typeId, String channel,
                                  int previewDrawableId) {
        if (context == null || Build.VERSION.SDK_INT < 26) {
            return false;
        }
        Class<?> widgetClass = WidgetRegistry.widgetClasses.get(addType);
        if (widgetClass == null) {
            return false;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager == null || !appWidgetManager.isRequestPinAppWidgetSupported()) {
            return false;
        }
        Intent intent = new Intent(ACTION_WIDGET_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_CMD, CMD_ADD);
        intent.putExtra(KEY_TYPE_ID, typeId);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 31) {
            // the launcher adds the new widget's id to the callback intent
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        PendingIntent callback = PendingIntent.getBroadcast(context, 0, intent, flags);
        return appWidgetManager.requestPinAppWidget(new ComponentName(context, widgetClass), null, callback);
    }
}
