package org.chromium.base.global_settings;

import java.util.Map;

/**
 * Where the global settings are held, by key index: the Java copy until the native side takes over.
 */
public interface SettingsProvider {

    String get(int keyIndex);

    /** The values changed from their defaults, by key index; null when none. */
    Map getModified();

    boolean isAccessible(int keyIndex, String host);

    /** Returns true when the value changed. */
    boolean set(int keyIndex, String value);
}
