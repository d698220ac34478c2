// Stand-in for the Flutter engine's first-frame listener (io.flutter, not served by a registry the build uses).
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
    void onFlutterUiDisplayed();

    void onFlutterUiNoLongerDisplayed();
}
