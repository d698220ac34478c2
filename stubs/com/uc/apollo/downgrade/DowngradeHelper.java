// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.downgrade;

public class DowngradeHelper {
    public DowngradeHelper() {}
    public static boolean isDowngraded() { return false; }
    public static void onServiceDisconnected(boolean a0) { }
}
