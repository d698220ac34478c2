package io.flutter.embedding.engine.extend_image_decoder;

/**
 * Holds no members.
 */
public final class ExtendImageDecoderTypes {
}
