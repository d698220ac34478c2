// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.preload;

public class RemoteMediaPreloader {
    public RemoteMediaPreloader() {}
    public static void onSVCDisonnected() { }
}
