package app.path;

import java.io.File;

/**
 * Constants of file-system paths as the file lists use them.
 */
public final class PathConstants {
    /** The path separator, which on its own also names the root. */
    public static final String SEPARATOR = File.separator;

    private PathConstants() {
    }
}
