// Stand-in for the Flutter engine's platform view interface (io.flutter, not served by a registry the build uses).
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
