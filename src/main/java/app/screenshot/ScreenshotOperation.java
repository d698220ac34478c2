/*
 * Single-method action interface; ScreenshotAction implements execute to remove the share layer.
 */
package app.screenshot;

public interface ScreenshotOperation {
    void execute();
}
