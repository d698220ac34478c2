/*
 * Process-wide wrapper over one private SharedPreferences file that holds an enabled flag. The
 * nested holder builds the instance on the first getInstance call, so AppContextHolder must supply
 * a context by then. isEnabled reads false until setEnabled stores a value, and writes use apply,
 * which persists asynchronously.
 */
package app.prefs3;

import android.content.Context;
import android.content.SharedPreferences;

import app.context2.AppContextHolder;

public class PrefsStore {
    private SharedPreferences prefs;

    public static PrefsStore getInstance() {
        return SingletonHolder.get();
    }

    PrefsStore(StoreConfig config) {
        prefs = AppContextHolder.getContext()
                .getSharedPreferences("", Context.MODE_PRIVATE);
    }

    public void clear() {
        synchronized (prefs) {
            prefs.edit().clear().apply();
        }
    }

    public boolean isEnabled() {
        return prefs.getBoolean("", false);
    }

    public void setEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("", enabled);
        editor.apply();
    }

    private static class SingletonHolder {
        private static PrefsStore INSTANCE = new PrefsStore(null);
        static PrefsStore get() { return INSTANCE; }
    }
}
