package picturemode.viewer;

import com.uc.picturemode.webview.export.annotations.Api;

/**
 * Notified when the viewer shows or hides its top and bottom bars.
 */
@Api
public interface BarVisibilityListener {

    /**
     * notify top bar visibility
     */
    public void onTopBarVisibilityChanged(boolean visibility);

    /**
     * notify bottom bar visibility
     */
    public void onBottomBarVisibilityChanged(boolean visibility);
}
