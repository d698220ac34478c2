package desktopentry;

import android.content.Context;
import android.content.SharedPreferences;

import app.context2.AppContextHolder;

/** Counts launches from a desktop widget action (count and last time, in preferences). */
public final class WidgetEntryTask implements Runnable {
    @Override
    public void run() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(DesktopSearchStatTask.PREFS, Context.MODE_PRIVATE);
        sp.edit().putInt("widget_open_count", sp.getInt("widget_open_count", 0) + 1)
                .putLong("widget_last_open", System.currentTimeMillis()).apply();
    }
}
