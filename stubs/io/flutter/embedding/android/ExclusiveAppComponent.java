// Stand-in for the Flutter embedding's exclusive app component (io.flutter, not served by a registry the build
// uses): the one host component an engine is attached to.
package io.flutter.embedding.android;

public interface ExclusiveAppComponent<T> {
    void detachFromFlutterEngine();

    T getAppComponent();
}
