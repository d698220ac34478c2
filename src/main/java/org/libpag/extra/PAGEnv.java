/*
 * Static holder for the audio cache directory; audio preparation skips trimming and buffer writing
 * while it is empty.
 */
package org.libpag.extra;

public class PAGEnv {
    public static String audioCacheDirPath;
}
