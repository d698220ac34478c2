package display;

/**
 * Display fixes after the orientation is set for a compass (mini game) window. The window manager
 * here lays its windows out again on the configuration change itself, so nothing more is done.
 */
public class WindowDisplayUtil {
    private static final WindowDisplayUtil INSTANCE = new WindowDisplayUtil();

    private WindowDisplayUtil() {
    }

    public static WindowDisplayUtil getInstance() {
        return INSTANCE;
    }

    public void fixWindowInCompassGame() {
    }
}
