package app.misc;

import android.content.Context;
import android.content.SharedPreferences;

import app.context2.AppContextHolder;

/**
 * Small persistent records by key (the SharedPreferences file "misc_holder"). AppStateChecker reads
 * them; remove drops one.
 */
public class MiscHolder {

    private static final String SP_NAME = "misc_holder";
    private static final MiscHolder INSTANCE = new MiscHolder();

    private MiscHolder() {
    }

    public static MiscHolder getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
