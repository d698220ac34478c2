// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.base;

public class Config {
    public Config() {}
    public static android.content.Context getContext() { return null; }
}
