// Stand-in for the Flutter engine's platform view registry (io.flutter, not served by a registry the build uses).
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
