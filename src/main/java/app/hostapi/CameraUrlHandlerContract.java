package app.hostapi;

/**
 * The host's handler of camera URLs: tells whether a URL opens the camera and opens it.
 */
public interface CameraUrlHandlerContract {
    boolean isCameraUrl(String url);

    boolean openCameraPage(String url, boolean fromCms);
}
