/*
 * The default flag value combines bits 1 and 2, giving 3.
 */
package app.net.conn;

/**
 * Connection flags.
 */
public final class ConnFlags {
    public static int DEFAULT_FLAGS = 1 | 2;
}
