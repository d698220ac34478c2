/*
 * Strategy for URI sources whose headers carry both User-Agent and Referer; it folds the Referer
 * into the User-Agent value before handing the headers to MediaPlayer.
 */
package com.uc.media.impl;

import android.content.Context;
import android.media.MediaPlayer;

import com.uc.media.MediaSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class HeadersDataSource implements DataSourceStrategy {

  public static HeadersDataSource instance;
  
  public static HeadersDataSource tryCreate(MediaSource source) {
    return null;
  }
  
  @Override
  public boolean accepts(MediaSource source) {
    // Null-safe check that requires a URI and both header keys, so setDataSource can assume uri
    // and headers are non-null.
    return source != null && 
        source.uri != null && 
        source.headers != null && 
        !source.headers.isEmpty() && 
        source.headers.containsKey("User-Agent") && 
        source.headers.containsKey("Referer");
  }
  
  @Override
  public void setDataSource(MediaPlayer player, Context context, MediaSource source) 
      throws IOException {
    Map headers = source.headers;
    if (headers.containsKey("Referer") && 
        headers.containsKey("User-Agent")) {
      // Pass the referer as an extra line of the user agent header
      HashMap additionalHeaders = new HashMap(headers);
      // For User-Agent "Agent" and Referer "R" the value becomes "Agent\r\nReferer: R", so the
      // Referer goes out as its own header line; working on the copy leaves source.headers
      // unchanged.
      additionalHeaders.put("User-Agent", 
          new StringBuffer((String) additionalHeaders.get("User-Agent"))
              .append("\r\nReferer: ")
              .append((String) additionalHeaders.get("Referer")).toString());
      // Removed so the Referer is not sent a second time as a separate header.
      additionalHeaders.remove("Referer");
      headers = additionalHeaders;
    }
    player.setDataSource(context, source.uri, headers);
  }

}
