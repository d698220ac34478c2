// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.media.dlna.privy;

public class DMCImpl {
    public DMCImpl() {}
    public static void close() { }
    public static Object devInfos() { return null; }
    public static boolean enable() { return false; }
    public static Object[] getDLNADevInfos() { return null; }
    public static void open() { }
    public static void pause(String a0) { }
    public static void refresh() { }
    public static void seek(String a0, int a1) { }
    public static void setUrl(String a0, String a1, String a2) { }
    public static void start(String a0) { }
    public static void stop(String a0) { }
    public static void updateCurrentPosition(String a0) { }
    public static void updateDuration(String a0) { }
}
