/*
 * Holds process-wide media settings: a weak application context set by MediaPlayerFactoryManager2,
 * and a log level read from a system property.
 */
package com.uc.media;

import java.lang.ref.WeakReference;

import org.chromium.base.helper.SystemProperties;

public abstract class MediaPlayerConfig {
    public static WeakReference appContextRef;
    public static int logLevel = -1;

    static {
        // -1 when the property is unset.
        logLevel = SystemProperties.get("debug.uc.apollo.media.lt", -1);
    }
}
