package oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's open advertising id. No vendor id provider is bundled, so the id stays empty unless one was
 * stored earlier; {@link #init(Application)} (after the licence is accepted) reads the stored value.
 */
public final class OAIDInitializer {
    private static final String PREFS = "oaid";
    private static final String KEY_OAID = "oaid";

    private static volatile String sOaid = "";
    private static volatile Application sApplication;

    private OAIDInitializer() {
    }

    public static synchronized void init(Application application) {
        if (application == null || sApplication != null) {
            return;
        }
        sApplication = application;
        sOaid = read(application);
    }

    /** The id read at {@link #init(Application)} ("" when none). */
    public static String getOaid() {
        return sOaid;
    }

    /** The id as stored now (it may have been stored after init), "" when none or before init. */
    public static String getLatestOaid() {
        Application application = sApplication;
        if (application == null) {
            return sOaid;
        }
        sOaid = read(application);
        return sOaid;
    }

    private static String read(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.getString(KEY_OAID, "");
    }
}
