/*
 * Callback receiving a screenshot file path and a success flag.
 */
package app.screenshot;

public interface ScreenshotCallback {
    public void onResult(String path, boolean success);
}
