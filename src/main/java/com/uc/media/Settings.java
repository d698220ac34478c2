package com.uc.media;

/**
 * Typed key lookup for the media player's settings; the default's type selects the overload.
 */
public interface Settings {

    boolean get(String key, boolean defaultValue);

    int get(String key, int defaultValue);

    String get(String key, String defaultValue);

    float get(String key, float defaultValue);
}
