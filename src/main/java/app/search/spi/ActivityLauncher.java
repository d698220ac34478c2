/*
 * Callback contract for opening a screen from a url plus extras.
 */
package app.search.spi;

import android.content.Context;
import android.os.Bundle;

public interface ActivityLauncher {
    void launch(Context context, String url, Bundle bundle);
}
