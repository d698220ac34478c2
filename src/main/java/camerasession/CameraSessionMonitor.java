package camerasession;

/**
 * Follows the camera window's sessions: the study window controller marks a session open when it
 * opens the camera window and closed when that window is destroyed.
 */
public final class CameraSessionMonitor {

    private static final CameraSessionMonitor INSTANCE = new CameraSessionMonitor();

    /** Camera windows opened and not destroyed yet; never below 0. */
    private int openSessions;

    private CameraSessionMonitor() {
    }

    public static CameraSessionMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void onCameraOpen() {
        openSessions++;
    }

    public synchronized void onCameraClose() {
        if (openSessions > 0) {
            openSessions--;
        }
    }
}
