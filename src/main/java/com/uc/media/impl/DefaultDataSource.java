/*
 * Fallback strategy that accepts every source and passes it to MediaPlayer as a URI with headers,
 * a plain URI, or a region of a file descriptor.
 */
package com.uc.media.impl;

import android.content.Context;
import android.media.MediaPlayer;

import com.uc.media.MediaSource;

import java.io.IOException;

/**
 * Default data source strategy.
 */
public final class DefaultDataSource implements DataSourceStrategy {

  public static final DefaultDataSource instance = new DefaultDataSource();
  
  @Override
  public boolean accepts(MediaSource source) {
    return true;
  }
  
  @Override
  public void setDataSource(MediaPlayer player, Context context, MediaSource source) 
      throws IOException {
    // A null uri means the source is described by fileDescriptor, fileOffset and fileLength, so
    // fileDescriptor must then be non-null.
    if (source.uri != null) {
      // Null or empty header maps use the plain URI overload.
      if (source.headers != null && !source.headers.isEmpty()) {
        player.setDataSource(context, source.uri, source.headers);
      } else {
        player.setDataSource(context, source.uri);
      }
    } else {
      player.setDataSource(source.fileDescriptor.getFileDescriptor(), source.fileOffset, source.fileLength);
    }
  }

}
