package com.uc.media;

public final class MediaPlayerFactoryManager {

  public final com.uc.media.util.PluginInfo logger;
  public MediaPlayerFactory2 factory;
  public boolean factoryInvalidated;

  public MediaPlayerFactoryManager(
      MediaPlayerFactory2 factory,
      com.uc.media.util.PluginInfo logger) {
    this.logger = logger;
    this.factory = factory;
  }

  /**
   * An unavailable factory is logged and dropped, so every later call returns false without asking
   * it again.
   */
  public final boolean isFactoryValid() {
    if (factory != null) {
      if (factory.isAvailable()) {
        return true;
      } else {
        com.uc.media.util.MediaLog.writeLog("[MediaPlayerFactoryManager] ", 5, "MediaPlayerFactory invalid - " + factory);
        factory = null;
      }
    }
    return false;
  }
}
