/*
 * Global mutable string, empty until a caller assigns it.
 */
package app.session3;

public class SessionState {
    /**
     * 当前session-tag
     */
    public static String sessionTag = "";
}
