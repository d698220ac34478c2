package windowevent;

/**
 * Told when its window is shown, hidden or destroyed, and when the system navigation bar it
 * changed should be put back.
 */
public interface WindowListener {
    void restoreNavigationBar();

    void onWindowShow();

    void onWindowHide();

    void onWindowDestroy();
}
