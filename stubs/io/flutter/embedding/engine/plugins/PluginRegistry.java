// Stand-in for the Flutter engine's plugin registry (io.flutter, not served by a registry the build uses).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    void remove(Class<? extends FlutterPlugin> pluginClass);
}
