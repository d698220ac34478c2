/*
 * Static slot for the HostComponents implementation. getInstance returns null until setInstance
 * runs.
 */
package app.host;

public class HostLocator {
    private static HostComponents instance;

    public static HostComponents getInstance() {
        return instance;
    }

    public static boolean isSet() {
        return instance != null;
    }

    public static void setInstance(HostComponents host) {
        instance = host;
    }
}
