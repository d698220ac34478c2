package app.config;

import app.prefs2.SharedPrefs;
import app.request2.RequestInfo2;

public class EnvConfig implements RequestInfo2 {

    /**
     * Read once when the class loads, so a later change to the stored flag is not seen until this
     * field is set again.
     */
    public static boolean debug = SharedPrefs.getBoolean("pay_debug", false);

    public boolean isDebug() {
        return debug;
    }

    public String getDebugHost() {
        // Used as the host only when isDebug() returns true.
        // The debug host is a setting ("pay_debug_host"), pointing at this machine unless set.
        return SharedPrefs.getString2("pay_debug_host", "localhost");
    }

    /** The host of the debug environment; only meaningful while isEnabled() is true. */
    @Override
    public String getHost() {
        return getDebugHost();
    }

    /** The enabled flag is the stored debug flag. */
    @Override
    public boolean isEnabled() {
        return isDebug();
    }

    /** This environment holds no token. */
    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getChannelName() {
        return "zaodian";
    }
}
