package commonplugin;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Flutter plugin for common host services, added to the engine by FlutterInitTask. The channels it would open for
 * the Dart side are not known to this build, so attaching and detaching it does nothing.
 */
public class CommonFlutterPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }
}
