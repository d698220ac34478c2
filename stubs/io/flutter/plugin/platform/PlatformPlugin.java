// Stand-in for the Flutter engine's platform plugin (io.flutter, not served by a registry the build uses): ties an
// Activity to the platform channel; no system requests arrive without an engine.
package io.flutter.plugin.platform;

import android.app.Activity;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin {
    private final Activity activity;
    private final PlatformChannel platformChannel;

    public PlatformPlugin(Activity activity, PlatformChannel platformChannel) {
        this.activity = activity;
        this.platformChannel = platformChannel;
    }

    public void destroy() {
    }
}
