// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.media.base;

public class LogStrategy {
    /** Log tag prefix of the player; each package's LogStrategy adds its own part. */
    public static final String PRE = "apollo.";
    public LogStrategy() {}
}
