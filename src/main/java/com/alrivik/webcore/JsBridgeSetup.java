package com.alrivik.webcore;

import com.uc.base.jssdk.JsSdkManager;

import app.context2.AppContextHolder;

/**
 * Set-up of the pages' JS bridge. {@link #setup()} runs the whole bridge initialisation (the app's
 * {@code jsapi.JsSdkManager}, which calls {@link #init()} in its course); {@link #preInit()} only creates the
 * SDK instance ahead of time.
 */
public final class JsBridgeSetup {
    private static final JsBridgeSetup INSTANCE = new JsBridgeSetup();
    private static volatile boolean sInitialized;

    private JsBridgeSetup() {
    }

    public static JsBridgeSetup getInstance() {
        return INSTANCE;
    }

    public static void preInit() {
        JsSdkManager.getInstance();
    }

    /** The bridge step of the JS-SDK initialisation: the SDK instance exists and the bridge is marked set up. */
    public static void init() {
        preInit();
        sInitialized = true;
    }

    public static void setup() {
        if (!jsapi.JsSdkManager.isInitialized()) {
            jsapi.JsSdkManager.init(AppContextHolder.getContext());
        }
        init();
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
