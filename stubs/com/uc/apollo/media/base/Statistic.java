// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.media.base;

public class Statistic {
    public Statistic() {}
    public static void onStatisticUpdate(int a0, int a1, java.util.HashMap a2) { }
    public static void onStatisticUpdate(int a0, java.util.HashMap a1) { }
}
