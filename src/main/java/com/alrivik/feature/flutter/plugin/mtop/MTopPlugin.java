package com.alrivik.feature.flutter.plugin.mtop;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Flutter plugin for MTop gateway requests, added to the engine by FlutterInitTask. The channels it would open for
 * the Dart side are not known to this build, so attaching and detaching it does nothing.
 */
public class MTopPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }
}
