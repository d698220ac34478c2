// Stand-in for the Flutter engine's activity binding (io.flutter, not served by a registry the build uses).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
