// Stand-in for the media-player SDK (not served by any registry): the player's log, handed on to android.util.Log.
package com.uc.apollo.util;

public class Log {
    public static void e(String tag, String msg) { android.util.Log.e(tag, msg); }
    public static void v(String tag, String msg) { android.util.Log.v(tag, msg); }
}
