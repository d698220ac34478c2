package com.uc.media;

import android.content.Context;
import android.os.Bundle;

/**
 * Pluggable player factory; isAvailable decides whether the manager keeps it.
 */
public abstract class MediaPlayerFactory2 {

  public abstract boolean isAvailable();

  public abstract void init(Context context, Settings settings, String version);

  public abstract MediaPlayer createPlayer(
      int type, Context context, String url, boolean muted, boolean preload, String referrer);

  public abstract MediaViewProvider createController(
      int type, Context context, Bundle option);

  public abstract void reportStatistics(String key, String version);
}
