// Stand-in for the maker's app-upgrade SDK (not served by any registry): a plain stand-in that keeps what it
// was initialised with; it never downloads or installs anything by itself.
package com.ucweb.upgrade.init;

import android.content.Context;

public class Upgrade {
    /** How update packages are protected. */
    public enum Decryption {
        AES_GUARD
    }

    /** Whether the SDK was started against the test server. */
    public static volatile boolean testMode;

    private static volatile Context sContext;
    private static volatile Object sConfig;
    private static volatile Object sCallback;
    private static volatile Decryption sDecryption;

    /** Keeps the context, the parameter provider (which is the configuration), the callback and the switches. */
    public static synchronized void init(Context context, Object paramsProvider, Object callback, Decryption decryption, boolean test) {
        sContext = context == null ? null : context.getApplicationContext();
        sConfig = paramsProvider;
        sCallback = callback;
        sDecryption = decryption;
        testMode = test;
    }

    /** The configuration given to init, or null before init. */
    public static Object getConfig() {
        return sConfig;
    }
}
