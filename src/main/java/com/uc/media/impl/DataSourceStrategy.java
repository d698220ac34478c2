/*
 * Abstracts how a MediaPlayer gets its source: accepts tells whether a strategy handles a source,
 * and setDataSource then applies it.
 */
package com.uc.media.impl;

import android.content.Context;
import android.media.MediaPlayer;

import com.uc.media.MediaSource;

import java.io.IOException;

/**
 * Data source strategy.
 */
public interface DataSourceStrategy {

  public boolean accepts(MediaSource source);
  
  public void setDataSource(MediaPlayer player, Context context, MediaSource source) 
      throws IOException;
  
}
