// Stand-in for the ad SDK's time helpers (com.elravo.baseutil, not served by any registry).
package com.elravo.baseutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeZoneUtils {

    /** A timestamp (ms) as local "yyyy-MM-dd HH:mm:ss", for logs. */
    public static String formatTimeStamp(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(timeMillis));
    }
}
