// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.res;

public class Resource {
    public Resource() {}
    public static String getString(String a0) { return null; }
}
