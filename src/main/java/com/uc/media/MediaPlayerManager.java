package com.uc.media;

/**
 * Global factory holder and enable flag.
 */
public abstract class MediaPlayerManager {

    public static MediaPlayerFactoryManager factoryManager;

    public static boolean enabled = false;
}
