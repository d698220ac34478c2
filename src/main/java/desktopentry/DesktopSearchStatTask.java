package desktopentry;

import android.content.Context;
import android.content.SharedPreferences;

import app.context2.AppContextHolder;

/** Counts openings of the search page from the desktop search entry (count and last time, in preferences). */
public final class DesktopSearchStatTask implements Runnable {
    static final String PREFS = "desktop_entry_stat";

    @Override
    public void run() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putInt("search_open_count", sp.getInt("search_open_count", 0) + 1)
                .putLong("search_last_open", System.currentTimeMillis()).apply();
    }
}
