// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.media.base;

public class Resources {
    public static final int CLOSE = 1;
    public static final int LOADING = 2;
    public Resources() {}
}
