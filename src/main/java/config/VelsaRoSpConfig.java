package config;

import android.content.Context;
import android.content.SharedPreferences;

import app.context2.AppContextHolder;

/**
 * Limits of the user-behaviour (VelsaRo) tables, kept in SharedPreferences per table; a table with
 * no stored limit gets the caller's default.
 */
public final class VelsaRoSpConfig {

    private static final String SP_NAME = "velsaro_sp_config";

    private static final VelsaRoSpConfig INSTANCE = new VelsaRoSpConfig();

    private VelsaRoSpConfig() {
    }

    public static VelsaRoSpConfig getInstance() {
        return INSTANCE;
    }

    /** Most rows the table keeps. */
    public int getMaxCount(String table, int defaultValue) {
        return getInt(table + "_maxCount", defaultValue);
    }

    /** Oldest age, in days, of the rows the table keeps. */
    public int getMaxDays(String table, int defaultValue) {
        return getInt(table + "_maxDays", defaultValue);
    }

    private int getInt(String key, int defaultValue) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }
}
