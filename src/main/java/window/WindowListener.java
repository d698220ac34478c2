package window;

/**
 * Told about the life of one window: created, brought to the front (active), sent behind another
 * window or the app backgrounded (inactive), and removed (detached).
 */
public interface WindowListener {
    void onWindowCreate();

    void onWindowActive();

    void onWindowInactive();

    void onWindowDetach();
}
