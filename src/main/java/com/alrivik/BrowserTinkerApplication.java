package com.alrivik;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * The manifest's Application: hands every call on to {@link BrowserApplication} through the Tinker loader
 * Application, which builds the delegate by its class name.
 */
public class BrowserTinkerApplication extends TinkerApplication {
    /** Tinker's "enable all" flags: dex, native libraries and resources. */
    private static final int TINKER_ENABLE_ALL = 0x7;

    public BrowserTinkerApplication() {
        super(TINKER_ENABLE_ALL, "com.alrivik.BrowserApplication", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
