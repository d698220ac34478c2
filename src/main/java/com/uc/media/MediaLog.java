package com.uc.media;

public abstract class MediaLog {

  /**
   * The int is appended to the builder before the whole text is logged.
   */
  public static void appendLog(StringBuilder builder, int append, String tag) {
    builder.append(append);
    com.uc.media.util.MediaLog.debug(tag, builder.toString());
  }
}
