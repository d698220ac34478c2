package com.alrivik.util;

/**
 * Process-wide switches read at run time. Each flag is a plain volatile field so a setting changed
 * on one thread is seen by readers on others.
 */
public final class RuntimeFlags {

    /**
     * When on, the account SDK gets its own looper thread (AccountManager.getSdkHandler); when off,
     * it runs on the caller's thread.
     */
    public static volatile boolean sdkThreadEnabled = true;

    private RuntimeFlags() {
    }
}
