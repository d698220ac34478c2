package app.config;

import app.prefs2.SharedPrefs;
import app.request2.RequestInfo2;

public class EnvConfig implements RequestInfo2 {

    /**
     * Read once when the class loads, so a later change to the stored flag is not seen until this
     * field is set again.
     */
    public static boolean debug = SharedPrefs.getBoolean("pay_debug", false);

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public String getDebugHost() {
        // Used as the host only when isDebug() returns true.
        return "10.0.0.141";
    }

    @Override
    public String getChannelName() {
        return "zaodian";
    }
}
