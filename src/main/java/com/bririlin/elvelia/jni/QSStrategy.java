package com.bririlin.elvelia.jni;

import androidx.annotation.Keep;

/**
 * How often the native stream hands a frame to a detector: "time_limit" waits at least
 * minDuration ms between frames; idealOnly skips frames that are not sharp and steady.
 * Read by the native side through its field names.
 */
@Keep
public class QSStrategy {

    public String type;

    public long minDuration;

    public boolean idealOnly;
}
