package cacheflush;

import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import app.context2.AppContextHolder;

/**
 * Run off the UI thread after the home card was shown: the card's prefs (the last shown card json and
 * the fatigue record, both written with apply) are committed to disk now.
 */
public class CacheFlusher {

    private static final String CARD_PREFS = "839741E580CC4DA1";

    private static final CacheFlusher INSTANCE = new CacheFlusher();

    public static CacheFlusher getInstance() {
        return INSTANCE;
    }

    public void flush() {
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(AppContextHolder.getContext(), CARD_PREFS);
            if (sp != null) {
                sp.edit().commit();
            }
        } catch (Throwable ignore) {
        }
    }
}
