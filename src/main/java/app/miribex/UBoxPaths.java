/*
 * Shared root directory path that UBoxContext.init assigns.
 */
package app.miribex;

public class UBoxPaths {
    public static String rootPath;
}
