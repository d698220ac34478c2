package oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's open advertising id. No vendor id provider is bundled, so the id stays empty unless one was
 * stored earlier; {@link #init(Application)} reads the stored value once the user has accepted the licence.
 */
public final class OaidHelper {
    private static final String PREFS = "oaid";
    private static volatile String sOaid = "";
    private static volatile boolean sInited;

    private OaidHelper() {
    }

    public static void init(Application application) {
        if (sInited || application == null) {
            return;
        }
        SharedPreferences sp = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sOaid = sp.getString("oaid", "");
        sInited = true;
    }

    public static String getOaid() {
        return sOaid;
    }
}
