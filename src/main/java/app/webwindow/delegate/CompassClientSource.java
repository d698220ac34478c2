/*
 * Supplies the current Compass view client on demand; every caller here treats a null result as no
 * client.
 */
package app.webwindow.delegate;

import com.uc.compass.export.view.ICompassWebView;

public interface CompassClientSource {
    ICompassWebView.IClient getClient();
}
