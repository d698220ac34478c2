/*
 * Detects a Windows host by checking whether the platform file separator is a backslash.
 */
package app.asset;

import java.io.File;

public class PathUtil {
    private static final char SEPARATOR = File.separatorChar;
    private static final String EXT_DELIM = Character.toString('.');

    public static boolean isWindows() {
        return SEPARATOR == '\\';
    }
}
