package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.util.base.assistant.ExceptionReporter;

public class PrefsStore {
    /**
     * A null or empty name is a no-op. Clearing uses commit, so the file is emptied before this
     * returns.
     */
    public static void clearPreferences(String prefsname) {
        if (TextUtils.isEmpty(prefsname))
            return;

        SharedPreferences sp = openPreferences(prefsname);
        if (null != sp) {
            try {
                SharedPreferences.Editor editor = sp.edit();
                if (null != editor) {
                    editor.clear();
                    editor.commit();
                }
            } catch (Throwable error) {
                // Failures are reported and swallowed, so callers never see an exception from
                // here.
                ExceptionReporter.report(error);
            }
        }
    }

    /**
     * Returns null when the factory has no context yet. Every caller must handle that.
     */
    private static SharedPreferences openPreferences(String prefsname) {
        SharedPreferences sp = null;
        Context context = PLWInstanceFactory.getInstance().getContext();
        if (null != context) {
            sp = SharedPreferencesUtils.getSharedPreferences(context, prefsname);
        }

        return sp;
    }

    public static String getString(String prefsname, String key, String defaultvalue) {
        // Yields defaultvalue when there is no context or the read throws.
        String value = defaultvalue;
        try {
            SharedPreferences sp = openPreferences(prefsname);
            if (null != sp)
                value = sp.getString(key, defaultvalue);
        } catch (Throwable error) {
            ExceptionReporter.report(error);
        }
        return value;
    }

    public static void putString(String prefsname, String key, String value) {
        try {
            SharedPreferences sp = openPreferences(prefsname);
            if (null != sp) {
                SharedPreferences.Editor editor = sp.edit();
                if (null != editor) {
                    editor.putString(key, value);
                    try {
                        // apply writes asynchronously. If it throws, the same editor is committed
                        // synchronously as a fallback.
                        editor.apply();
                    } catch (Throwable e) {
                        ExceptionReporter.report(e);
                        editor.commit();
                    }
                }
            }
        } catch (Throwable error) {
            ExceptionReporter.report(error);
        }
    }
}
