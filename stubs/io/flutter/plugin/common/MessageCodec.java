// Stand-in for the Flutter engine's message codec interface (io.flutter, not served by a registry the build uses).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
