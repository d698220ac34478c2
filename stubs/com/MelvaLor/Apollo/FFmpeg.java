// Stand-in for the video player engine's FFmpeg command entry (its native library is not part of this program).
package com.MelvaLor.Apollo;

import android.content.Context;

/**
 * Runs FFmpeg command lines inside the player engine's native library. That library is not part of
 * this program, so commands are reported as unsupported and any command fails with exit code -1;
 * callers then report the conversion or extraction as failed.
 */
public final class FFmpeg {

    private FFmpeg() {
    }

    /** Whether the loaded engine library can run FFmpeg commands. */
    public static boolean checkIsSupportCommandBySo(Context context) {
        return false;
    }

    /**
     * Runs one FFmpeg command line ({@code args} without the program name) with engine options as
     * key/value pairs; returns the exit code, 0 on success.
     */
    public static int executeCommand(Context context, String[] args, String[] options) {
        return -1;
    }
}
