// Stand-in for the Flutter engine's method codec interface (io.flutter, not served by a registry the build uses).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall methodCall);

    MethodCall decodeMethodCall(ByteBuffer methodCall);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

    /** Decodes a reply envelope: the result, or a FlutterException for an error envelope. */
    Object decodeEnvelope(ByteBuffer envelope);
}
