// Stand-in for the Flutter embedding's transparency mode (io.flutter, not served by a registry the build uses).
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}
