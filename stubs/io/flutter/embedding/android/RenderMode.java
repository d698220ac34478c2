// Stand-in for the Flutter embedding's render mode (io.flutter, not served by a registry the build uses).
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture,
    image
}
