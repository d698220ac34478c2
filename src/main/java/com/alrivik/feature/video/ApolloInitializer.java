package com.alrivik.feature.video;

import android.content.Context;
import android.text.TextUtils;

import com.MelvaLor.Apollo.MediaPlayer;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Sets up the video player engine once per process and records the engine version that stats
 * report. Callers may call init from any thread; preload does the same work on a background
 * thread so the first playback does not wait for it.
 */
public final class ApolloInitializer {
    private static final String NO_VERSION = "0.0.0.0";

    /** Library type (index) of the engine library the engine loads its native code from. */
    public static int sApolloLib = 0;
    /** Library version the initializer loaded, or -1 before a successful init. */
    public static int DEFAULT_VALUE = -1;

    /** Engine version reported as "a_version" / "pl_ver"; "0.0.0.0" until the engine is ready. */
    public static String apolloVersion = NO_VERSION;
    public static String APOLLO_VERSION = NO_VERSION;
    public static String VERSION = NO_VERSION;
    public static String version = NO_VERSION;
    public static String playerVersion = NO_VERSION;

    private static volatile boolean sInitialized;

    private ApolloInitializer() {
    }

    /** Initializes the engine once; returns whether it is ready. */
    public static synchronized boolean init(Context context) {
        if (sInitialized || context == null) {
            return sInitialized;
        }
        sInitialized = MediaPlayer.globalInitialization(context);
        String engineVersion = MediaPlayer.getVersionString();
        if (sInitialized) {
            DEFAULT_VALUE = sApolloLib;
        }
        setVersion(!sInitialized || TextUtils.isEmpty(engineVersion) ? NO_VERSION : engineVersion);
        return sInitialized;
    }

    public static boolean ensureInit(Context context) {
        return init(context);
    }

    /** Starts initialization on a background thread. */
    public static void preload(final Context context) {
        if (sInitialized || context == null) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                init(context);
            }
        });
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    private static void setVersion(String engineVersion) {
        apolloVersion = engineVersion;
        APOLLO_VERSION = engineVersion;
        VERSION = engineVersion;
        version = engineVersion;
        playerVersion = engineVersion;
    }
}
